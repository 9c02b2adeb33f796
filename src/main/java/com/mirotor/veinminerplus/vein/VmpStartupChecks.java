/*
 * Probes the block matcher at startup with vanilla blocks and tools and logs every result. A
 * warning follows when any result differs from the expected defaults. Expected: both diamond ores,
 * gravel and clay belong to a group and stone does not; the diamond pickaxe and shovel pass the
 * tool list and the sword does not; and the shovel counts as the correct tool for gravel and clay.
 * Nothing is thrown, so a failed check never stops startup.
 */
package com.mirotor.veinminerplus.vein;

import com.mirotor.veinminerplus.VeinMinerPlus;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

public final class VmpStartupChecks {
	private VmpStartupChecks() {
	}

	public static void verifyRegistryAndTagMatching() {
		VeinBlockMatcher matcher = VeinBlockMatcher.create();
		boolean diamond = matcher.groupFor(Blocks.DIAMOND_ORE.defaultBlockState()).isPresent();
		boolean deepslateDiamond = matcher.groupFor(Blocks.DEEPSLATE_DIAMOND_ORE.defaultBlockState()).isPresent();
		boolean stone = matcher.groupFor(Blocks.STONE.defaultBlockState()).isPresent();
		boolean pickaxe = matcher.checkTool(new ItemStack(Items.DIAMOND_PICKAXE), Blocks.DIAMOND_ORE.defaultBlockState()).allowedByList();
		boolean shovel = matcher.checkTool(new ItemStack(Items.DIAMOND_SHOVEL), Blocks.GRAVEL.defaultBlockState()).allowedByList();
		boolean shovelCorrectForGravel = matcher.checkTool(new ItemStack(Items.DIAMOND_SHOVEL), Blocks.GRAVEL.defaultBlockState()).correctTool();
		boolean shovelCorrectForClay = matcher.checkTool(new ItemStack(Items.DIAMOND_SHOVEL), Blocks.CLAY.defaultBlockState()).correctTool();
		boolean sword = matcher.checkTool(new ItemStack(Items.DIAMOND_SWORD), Blocks.DIAMOND_ORE.defaultBlockState()).allowedByList();
		boolean gravel = matcher.groupFor(Blocks.GRAVEL.defaultBlockState()).isPresent();
		boolean clay = matcher.groupFor(Blocks.CLAY.defaultBlockState()).isPresent();
		VeinMinerPlus.LOGGER.info(
			"Vein Miner+ startup check: diamondOre={}, deepslateDiamondOre={}, stoneMatches={}, gravelMatches={}, clayMatches={}, diamondPickaxeAllowed={}, diamondShovelAllowed={}, diamondShovelCorrectForGravel={}, diamondShovelCorrectForClay={}, diamondSwordAllowed={}",
			diamond, deepslateDiamond, stone, gravel, clay, pickaxe, shovel, shovelCorrectForGravel, shovelCorrectForClay, sword
		);
		// Negated terms are results expected to be true, and the bare terms stone and sword are
		// expected to be false.
		if (!diamond || !deepslateDiamond || stone || !gravel || !clay || !pickaxe || !shovel || !shovelCorrectForGravel || !shovelCorrectForClay || sword) {
			VeinMinerPlus.LOGGER.warn("Vein Miner+ startup check failed; default block/tool matching is not behaving as expected");
		}
	}
}
