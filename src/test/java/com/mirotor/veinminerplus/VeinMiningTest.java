/*
 * Covers the rules that decide whether breaking one block mines its whole vein and how that mining
 * runs: block membership, tool, activation, block and size rules, connectivity modes, durability
 * modes, pacing across ticks, cancelling and exhaustion. Each test starts from default config with
 * a fresh player holding a diamond pickaxe, then changes the live config from
 * VmpConfigManager.get, which applies to the next break without reload. Most checks build a line,
 * break its first block and count what remains: 0 means the vein was mined, length minus 1 means
 * only the broken block went.
 */
package com.mirotor.veinminerplus;

import static com.mirotor.veinminerplus.TestHost.at;
import static com.mirotor.veinminerplus.TestHost.left;
import static com.mirotor.veinminerplus.TestHost.place;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mirotor.veinminerplus.config.VmpConfig;
import com.mirotor.veinminerplus.config.VmpConfigManager;
import com.mirotor.veinminerplus.player.VmpPlayerData;
import com.mirotor.veinminerplus.vein.VeinMiningService;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class VeinMiningTest {
	private ServerPlayer player;
	private VmpConfig config;

	/**
	 * Runs before each test, so config is read after join has reset it.
	 */
	@BeforeEach
	void join() {
		player = TestHost.join();
		config = VmpConfigManager.get();
	}

	/**
	 * Blocks along x at a fixed y and z=0, each sharing a face with the next.
	 */
	private static BlockPos[] line(int y, int length) {
		BlockPos[] line = new BlockPos[length];
		for (int i = 0; i < length; i++) {
			line[i] = at(i, y, 0);
		}
		return line;
	}

	/** A line of ores along x; the player breaks the first; how many of the others are left. */
	private long mineLine(Block block, int length) {
		BlockPos[] line = line(10, length);
		place(block, line);
		TestHost.mine(player, line[0]);
		return left(block, line);
	}

	@Test
	void mixedDiamondVeinIsMinedWholeAndNothingElse() {
		// Fills a 6x4x3 box of 72 stone, then 7 positions become ore. Diamond and deepslate
		// diamond touch by faces or edges, while the iron touches the vein but is another ore.
		for (int x = 0; x <= 5; x++) {
			for (int y = 9; y <= 12; y++) {
				place(Blocks.STONE, at(x, y, -1), at(x, y, 0), at(x, y, 1));
			}
		}
		BlockPos[] diamond = {at(0, 10, 0), at(1, 10, 0), at(2, 11, 1)};
		BlockPos[] deepslate = {at(1, 11, 0), at(3, 10, 1)};
		BlockPos[] iron = {at(4, 10, 1), at(5, 10, 1)};
		place(Blocks.DIAMOND_ORE, diamond);
		place(Blocks.DEEPSLATE_DIAMOND_ORE, deepslate);
		place(Blocks.IRON_ORE, iron);

		TestHost.mine(player, diamond[0]);

		assertEquals(0, left(Blocks.DIAMOND_ORE, diamond) + left(Blocks.DEEPSLATE_DIAMOND_ORE, deepslate));
		assertEquals(2, left(Blocks.IRON_ORE, iron));
		int stone = 0;
		for (int x = 0; x <= 5; x++) {
			for (int y = 9; y <= 12; y++) {
				stone += left(Blocks.STONE, at(x, y, -1), at(x, y, 0), at(x, y, 1));
			}
		}
		// Stone is untouched: 72 placed minus the 7 replaced by ore.
		assertEquals(72 - 7, stone);
		// Five blocks went, each costing one damage; exhaustion counts only the four extra blocks
		// at 0.005 each.
		assertEquals(5, player.getMainHandItem().getDamageValue());
		assertEquals(4 * 0.005F, player.exhaustion, 1e-6);
	}

	@Test
	void toolRules() {
		// A sword is not an allowed tool, a wooden pickaxe is not the correct tool for diamond
		// ore, and a denied entry refuses the otherwise allowed diamond pickaxe.
		player.setMainHandItem(new ItemStack(Items.DIAMOND_SWORD));
		assertEquals(3, mineLine(Blocks.DIAMOND_ORE, 4));
		player.setMainHandItem(new ItemStack(Items.WOODEN_PICKAXE));
		assertEquals(3, mineLine(Blocks.DIAMOND_ORE, 4));
		config.tools.deniedItems.add("minecraft:diamond_pickaxe");
		player.setMainHandItem(new ItemStack(Items.DIAMOND_PICKAXE));
		assertEquals(3, mineLine(Blocks.DIAMOND_ORE, 4));

		config.tools.deniedItems.clear();
		// With both tool checks off, the sword and the wooden pickaxe mine the vein.
		config.tools.forceAllowedTool = false;
		config.tools.requireCorrectMiningTool = false;
		player.setMainHandItem(new ItemStack(Items.DIAMOND_SWORD));
		assertEquals(0, mineLine(Blocks.DIAMOND_ORE, 4));
		player.setMainHandItem(new ItemStack(Items.WOODEN_PICKAXE));
		assertEquals(0, mineLine(Blocks.DIAMOND_ORE, 4));

		// The default groups and shovel tag let a shovel mine gravel and clay.
		player.setMainHandItem(new ItemStack(Items.IRON_SHOVEL));
		assertEquals(0, mineLine(Blocks.GRAVEL, 4));
		assertEquals(0, mineLine(Blocks.CLAY, 4));
	}

	@Test
	void activationRules() {
		// Sneaking blocks the vein by default; IGNORE mines either way; SNEAK_ENABLE mines only
		// while sneaking.
		player.setShiftKeyDown(true);
		assertEquals(3, mineLine(Blocks.DIAMOND_ORE, 4));
		config.activation.sneakMode = VmpConfig.SneakMode.IGNORE;
		assertEquals(0, mineLine(Blocks.DIAMOND_ORE, 4));
		config.activation.sneakMode = VmpConfig.SneakMode.SNEAK_ENABLE;
		assertEquals(0, mineLine(Blocks.DIAMOND_ORE, 4));
		player.setShiftKeyDown(false);
		assertEquals(3, mineLine(Blocks.DIAMOND_ORE, 4));
		config.activation.sneakMode = VmpConfig.SneakMode.IGNORE;

		((VmpPlayerData) player).veinminerplus$setVeinMiningEnabled(false);
		assertEquals(3, mineLine(Blocks.DIAMOND_ORE, 4));
		((VmpPlayerData) player).veinminerplus$setVeinMiningEnabled(true);

		// A required scoreboard tag refuses the vein until the player carries it.
		config.activation.requiredScoreboardTags.add("miner");
		assertEquals(3, mineLine(Blocks.DIAMOND_ORE, 4));
		player.entityTags().add("miner");
		assertEquals(0, mineLine(Blocks.DIAMOND_ORE, 4));

		// Creative mode is refused by default; once enabled, the vein goes without any exhaustion.
		player.creative = true;
		player.exhaustion = 0;
		assertEquals(3, mineLine(Blocks.DIAMOND_ORE, 4));
		config.general.enableInCreative = true;
		assertEquals(0, mineLine(Blocks.DIAMOND_ORE, 4));
		assertEquals(0, player.exhaustion);

		// The global switch off refuses the vein even with every other rule met.
		config.general.enabled = false;
		assertEquals(3, mineLine(Blocks.DIAMOND_ORE, 4));
	}

	@Test
	void blockRules() {
		// A denied block matches by id or by tag.
		config.blocks.deniedBlocks.add("minecraft:diamond_ore");
		assertEquals(3, mineLine(Blocks.DIAMOND_ORE, 4));
		config.blocks.deniedBlocks.set(0, "#minecraft:diamond_ores");
		assertEquals(3, mineLine(Blocks.DIAMOND_ORE, 4));
		config.blocks.deniedBlocks.clear();

		// A non-empty allowed list admits only its blocks.
		config.blocks.allowedBlocks.add("minecraft:iron_ore");
		assertEquals(3, mineLine(Blocks.DIAMOND_ORE, 4));
		assertEquals(0, mineLine(Blocks.IRON_ORE, 4));
		config.blocks.allowedBlocks.clear();

		// Stone is in no default group, so it vein mines only after a group for it is added.
		assertEquals(3, mineLine(Blocks.STONE, 4));
		config.blocks.oreGroups.add(new VmpConfig.OreGroup("stone", List.of("minecraft:stone")));
		assertEquals(0, mineLine(Blocks.STONE, 4));
	}

	@Test
	void sizeRules() {
		// A 4-block vein is under the minimum of 5.
		config.veins.minimumVeinSize = 5;
		assertEquals(3, mineLine(Blocks.DIAMOND_ORE, 4));
		config.veins.minimumVeinSize = 2;

		// The 4-block vein exceeds a cap of 3; both the default action and WARN refuse it, and the
		// action bar then holds one warning from each run.
		config.veins.maximumBreakSize = 3;
		assertEquals(3, mineLine(Blocks.DIAMOND_ORE, 4));
		config.veins.maximumSizeAction = VmpConfig.MaximumSizeAction.WARN;
		assertEquals(3, mineLine(Blocks.DIAMOND_ORE, 4));
		assertEquals(List.of("This vein is too large to mine at once", "This vein is too large to mine at once"), player.actionBar);
		// CUT with FURTHEST_FIRST breaks 3 of 4: the broken block plus x=3 and x=2, leaving x=1.
		config.veins.maximumSizeAction = VmpConfig.MaximumSizeAction.CUT;
		config.veins.breakOrder = VmpConfig.BreakOrder.FURTHEST_FIRST;
		assertEquals(1, mineLine(Blocks.DIAMOND_ORE, 4));
		assertEquals(1, left(Blocks.DIAMOND_ORE, at(1, 10, 0)));
		config.veins.maximumBreakSize = 64;
		// A 2-block vein fits in a scan of 30.
		config.veins.maximumScanSize = 30;
		assertEquals(0, mineLine(Blocks.DIAMOND_ORE, 2));

		// A scan capped at 10 refuses the 4-block vein and adds a third action-bar message.
		config.veins.maximumScanSize = 10;
		assertEquals(3, mineLine(Blocks.DIAMOND_ORE, 4));
		assertEquals(3, player.actionBar.size());
		config.veins.maximumScanSize = 256;

		// Radius 2 from x=0 reaches x=1 and x=2; x=3 and x=4 stay.
		config.veins.searchRadius = 2;
		assertEquals(2, mineLine(Blocks.DIAMOND_ORE, 5));
	}

	@Test
	void connectivity() {
		// edge shares only an edge with origin and corner only a corner; FACES_ONLY reaches
		// neither and only ALL_26 reaches the corner. Each loop places the three ores again.
		BlockPos origin = at(0, 10, 0);
		BlockPos edge = at(1, 11, 0);
		BlockPos corner = at(-1, 9, -1);
		for (VmpConfig.ConnectivityMode mode : VmpConfig.ConnectivityMode.values()) {
			config.veins.connectivityMode = mode;
			place(Blocks.DIAMOND_ORE, origin, edge, corner);
			TestHost.mine(player, origin);
			assertEquals(mode == VmpConfig.ConnectivityMode.FACES_ONLY, left(Blocks.DIAMOND_ORE, edge) == 1, mode.name());
			assertEquals(mode != VmpConfig.ConnectivityMode.ALL_26, left(Blocks.DIAMOND_ORE, corner) == 1, mode.name());
		}
	}

	@Test
	void durabilityModes() {
		ItemStack pickaxe = player.getMainHandItem();
		// With 3 durability left the default mode stops at 1: two blocks break, leaving 3 of 5.
		pickaxe.setDamageValue(pickaxe.getMaxDamage() - 3);
		assertEquals(3, mineLine(Blocks.DIAMOND_ORE, 5));
		assertEquals(1, pickaxe.getMaxDamage() - pickaxe.getDamageValue());

		// In ABORT mode, 4 durability is too little, so only the broken block goes and the player
		// is warned.
		config.durability.mode = VmpConfig.DurabilityMode.ABORT;
		pickaxe.setDamageValue(pickaxe.getMaxDamage() - 4);
		assertEquals(4, mineLine(Blocks.DIAMOND_ORE, 5));
		assertEquals(List.of("Your tool does not have enough durability for this vein"), player.actionBar);

		// In NORMAL mode 3 durability breaks three blocks and the tool breaks, emptying the hand.
		config.durability.mode = VmpConfig.DurabilityMode.NORMAL;
		pickaxe.setDamageValue(pickaxe.getMaxDamage() - 3);
		assertEquals(2, mineLine(Blocks.DIAMOND_ORE, 5));
		assertTrue(player.getMainHandItem().isEmpty());
	}

	@Test
	void pacingAndCancelling() {
		// At 2 per tick, 6 blocks go 5 after the break, then 3, 1 and 0.
		config.performance.blocksPerTick = 2;
		BlockPos[] line = line(10, 6);
		place(Blocks.DIAMOND_ORE, line);
		player.gameMode.destroyBlock(line[0]);
		for (long expected : new long[] {3, 1, 0}) {
			TestHost.SERVER.tick();
			assertEquals(expected, left(Blocks.DIAMOND_ORE, line));
		}

		// At 1 per tick, delay 2 and SEQUENTIAL, the first tick breaks one, then two ticks wait
		// before the next.
		config.performance.blocksPerTick = 1;
		config.performance.tickDelay = 2;
		config.veins.breakMode = VmpConfig.BreakMode.SEQUENTIAL;
		place(Blocks.DIAMOND_ORE, line);
		player.gameMode.destroyBlock(line[0]);
		for (long expected : new long[] {4, 4, 4, 3}) {
			TestHost.SERVER.tick();
			assertEquals(expected, left(Blocks.DIAMOND_ORE, line));
		}

		// Mining a second vein does not let the unfinished first one resume: its line stays at 3.
		BlockPos[] second = line(20, 3);
		place(Blocks.DIAMOND_ORE, second);
		TestHost.mine(player, second[0]);
		assertEquals(0, left(Blocks.DIAMOND_ORE, second));
		assertEquals(3, left(Blocks.DIAMOND_ORE, line));

		// Each player break removes one block; changing dimension cancels the operation with a
		// message, and death cancels the next, leaving one.
		player.gameMode.destroyBlock(line[3]);
		player.teleportTo(TestHost.SERVER.getLevel(Level.NETHER));
		TestHost.SERVER.tick();
		assertFalse(VeinMiningService.hasOperation(player.getUUID()));
		assertEquals(List.of("Vein mining cancelled"), player.actionBar);

		player.teleportTo(TestHost.SERVER.getLevel(Level.OVERWORLD));
		player.gameMode.destroyBlock(line[4]);
		player.kill();
		TestHost.SERVER.tick();
		assertFalse(VeinMiningService.hasOperation(player.getUUID()));
		assertEquals(1, left(Blocks.DIAMOND_ORE, line));
	}

	@Test
	void exhaustionIsOptional() {
		// With exhaustion off the vein is still mined and exhaustion stays 0.
		config.drops.applyExhaustion = false;
		assertEquals(0, mineLine(Blocks.DIAMOND_ORE, 4));
		assertEquals(0, player.exhaustion);
	}
}
