// Stand-in for Minecraft's Items: pickaxes and shovels of every tier, and a sword (wood 0 = gold 0 < stone 1 < iron 2 < diamond 3 < netherite 4).
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;

public final class Items {
	public static final Item AIR = register("air", null, 0, 0);
	public static final Item WOODEN_PICKAXE = register("wooden_pickaxe", "pickaxe", 0, 59);
	public static final Item STONE_PICKAXE = register("stone_pickaxe", "pickaxe", 1, 131);
	public static final Item IRON_PICKAXE = register("iron_pickaxe", "pickaxe", 2, 250);
	public static final Item GOLDEN_PICKAXE = register("golden_pickaxe", "pickaxe", 0, 32);
	public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe", "pickaxe", 3, 1561);
	public static final Item NETHERITE_PICKAXE = register("netherite_pickaxe", "pickaxe", 4, 2031);
	public static final Item WOODEN_SHOVEL = register("wooden_shovel", "shovel", 0, 59);
	public static final Item STONE_SHOVEL = register("stone_shovel", "shovel", 1, 131);
	public static final Item IRON_SHOVEL = register("iron_shovel", "shovel", 2, 250);
	public static final Item GOLDEN_SHOVEL = register("golden_shovel", "shovel", 0, 32);
	public static final Item DIAMOND_SHOVEL = register("diamond_shovel", "shovel", 3, 1561);
	public static final Item NETHERITE_SHOVEL = register("netherite_shovel", "shovel", 4, 2031);
	public static final Item DIAMOND_SWORD = register("diamond_sword", "sword", 3, 1561);

	private Items() {
	}

	private static Item register(String name, String tool, int tier, int maxDamage) {
		// Tags are attached at registration here, built from the tool name plus s; in Minecraft,
		// item tags such as minecraft:pickaxes come from data pack files, not from registering an
		// item.
		String[] tags = tool == null ? new String[0] : new String[] {tool + "s"};
		return BuiltInRegistries.ITEM.register(name, new Item(tool, tier, maxDamage), tags);
	}
}
