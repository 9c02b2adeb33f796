// Stand-in for Minecraft's Blocks: the blocks of a mine, with the tool and tier each needs.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;

public final class Blocks {
	public static final Block AIR = register("air", null, 0, false);
	public static final Block STONE = register("stone", "pickaxe", 0, false);
	public static final Block DEEPSLATE = register("deepslate", "pickaxe", 0, false);
	public static final Block COAL_ORE = register("coal_ore", "pickaxe", 0, false);
	public static final Block DEEPSLATE_COAL_ORE = register("deepslate_coal_ore", "pickaxe", 0, false);
	public static final Block IRON_ORE = register("iron_ore", "pickaxe", 1, false);
	public static final Block DEEPSLATE_IRON_ORE = register("deepslate_iron_ore", "pickaxe", 1, false);
	public static final Block COPPER_ORE = register("copper_ore", "pickaxe", 1, false);
	public static final Block DEEPSLATE_COPPER_ORE = register("deepslate_copper_ore", "pickaxe", 1, false);
	public static final Block GOLD_ORE = register("gold_ore", "pickaxe", 2, false);
	public static final Block DEEPSLATE_GOLD_ORE = register("deepslate_gold_ore", "pickaxe", 2, false);
	public static final Block REDSTONE_ORE = register("redstone_ore", "pickaxe", 2, false);
	public static final Block DEEPSLATE_REDSTONE_ORE = register("deepslate_redstone_ore", "pickaxe", 2, false);
	public static final Block LAPIS_ORE = register("lapis_ore", "pickaxe", 1, false);
	public static final Block DEEPSLATE_LAPIS_ORE = register("deepslate_lapis_ore", "pickaxe", 1, false);
	public static final Block DIAMOND_ORE = register("diamond_ore", "pickaxe", 2, false);
	public static final Block DEEPSLATE_DIAMOND_ORE = register("deepslate_diamond_ore", "pickaxe", 2, false);
	public static final Block EMERALD_ORE = register("emerald_ore", "pickaxe", 2, false);
	public static final Block DEEPSLATE_EMERALD_ORE = register("deepslate_emerald_ore", "pickaxe", 2, false);
	public static final Block NETHER_GOLD_ORE = register("nether_gold_ore", "pickaxe", 0, false);
	public static final Block NETHER_QUARTZ_ORE = register("nether_quartz_ore", "pickaxe", 0, false);
	public static final Block ANCIENT_DEBRIS = register("ancient_debris", "pickaxe", 3, false);
	public static final Block GRAVEL = register("gravel", "shovel", 0, false);
	public static final Block CLAY = register("clay", "shovel", 0, false);
	/**
	 * Here a constructor flag marks a block that carries a block entity; in Minecraft, such a
	 * block implements EntityBlock instead.
	 */
	public static final Block CHEST = register("chest", "axe", 0, true);

	private Blocks() {
	}

	private static Block register(String name, String tool, int tier, boolean hasBlockEntity) {
		// An ore and its deepslate variant share the tag minecraft:<ore>_ores.
		boolean overworldOre = name.endsWith("_ore") && !name.startsWith("nether_");
		String[] tags = overworldOre ? new String[] {name.replace("deepslate_", "") + "s"} : new String[0];
		return BuiltInRegistries.BLOCK.register(name, new Block(tool, tier, hasBlockEntity), tags);
	}
}
