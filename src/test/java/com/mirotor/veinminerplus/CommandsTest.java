/*
 * Exercises the two command roots, vmp and veinminerplus, against a player joined through
 * TestHost: toggle and status, the permission gate on reload and its cancelling of a running vein,
 * the config path, cancel, debug output, console use, and how the notification mode routes
 * messages. Each test reads the player's chat and actionBar lists in order, so the order of
 * commands inside a test matters.
 */
package com.mirotor.veinminerplus;

import static com.mirotor.veinminerplus.TestHost.SERVER;
import static com.mirotor.veinminerplus.TestHost.at;
import static com.mirotor.veinminerplus.TestHost.enabled;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mirotor.veinminerplus.config.VmpConfig;
import com.mirotor.veinminerplus.config.VmpConfigManager;
import com.mirotor.veinminerplus.vein.VeinMiningService;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class CommandsTest {
	/**
	 * JUnit makes a new instance for each test method, so this join runs before every test and
	 * resets the config, cancels operations and gives a new player in a new region.
	 */
	private final ServerPlayer player = TestHost.join();
	/**
	 * Four face-adjacent blocks along x at y=10 form one 4-block vein in this test's region.
	 */
	private final BlockPos[] vein = {at(0, 10, 0), at(1, 10, 0), at(2, 10, 0), at(3, 10, 0)};

	/**
	 * Assumes at least one chat line; on an empty list get(-1) throws.
	 */
	private String lastChat() {
		return player.chat.get(player.chat.size() - 1);
	}

	@Test
	void toggleAndStatusOnBothRoots() {
		// A successful command returns 1; the player starts enabled, so this toggle disables.
		assertEquals(1, SERVER.runCommand(player, "vmp toggle"));
		assertFalse(enabled(player));
		// Status replies in chat and toggle in the action bar under the default notification mode,
		// which the two lists below check.
		SERVER.runCommand(player, "veinminerplus status");
		SERVER.runCommand(player, "veinminerplus toggle");
		SERVER.runCommand(player, "vmp status");
		assertTrue(enabled(player));
		assertEquals(List.of("Vein mining disabled", "Vein mining enabled"), player.actionBar);
		assertEquals(List.of("Vein mining is disabled for you", "Vein mining is enabled for you"), player.chat);
	}

	@Test
	void reloadNeedsAGameMasterAndCancels() {
		// Without a permission level, reload returns 0 and the player sees the same message as for
		// an unknown word.
		assertEquals(0, SERVER.runCommand(player, "vmp reload"));
		assertEquals("Unknown or incomplete command", lastChat());
		// Breaking one ore without ticking leaves a vein operation pending, so the reload below
		// can be shown to cancel it.
		TestHost.place(Blocks.DIAMOND_ORE, vein);
		player.gameMode.destroyBlock(vein[0]);
		player.permissionLevel = 2;
		assertEquals(1, SERVER.runCommand(player, "vmp reload"));
		assertEquals("Vein Miner+ config reloaded", lastChat());
		assertFalse(VeinMiningService.hasOperation(player.getUUID()));
		// A null source runs the command as the console, whose replies go to SERVER.console.
		assertEquals(1, SERVER.runCommand(null, "veinminerplus reload"));
		assertEquals("Vein Miner+ config reloaded", SERVER.console.get(SERVER.console.size() - 1));
	}

	@Test
	void configCancelDebugAndConsole() {
		SERVER.runCommand(player, "vmp config");
		assertTrue(lastChat().contains("config/veinminerplus.json"), lastChat());

		// One block per tick keeps the operation running: the break leaves 3, the first tick
		// leaves 2, then cancel stops it so the next tick breaks nothing and 2 remain.
		VmpConfigManager.get().performance.blocksPerTick = 1;
		TestHost.place(Blocks.DIAMOND_ORE, vein);
		player.gameMode.destroyBlock(vein[0]);
		SERVER.tick();
		SERVER.runCommand(player, "vmp cancel");
		SERVER.tick();
		assertEquals(2, TestHost.left(Blocks.DIAMOND_ORE, vein));
		assertEquals(List.of("Vein mining cancelled"), player.actionBar);

		TestHost.place(Blocks.DIAMOND_ORE, vein);
		// Eye one block above vein[0], looking straight down, so the look ray hits vein[0].
		player.lookAt(vein[0].getX() + 0.5, 11.5, 0.5, 0, -1, 0);
		int before = player.chat.size();
		SERVER.runCommand(player, "vmp debug");
		List<String> lines = player.chat.subList(before, player.chat.size());
		// Debug prints seven lines: the block first, the vein size sixth and the final verdict
		// last.
		assertEquals(7, lines.size());
		assertTrue(lines.get(0).startsWith("VMP debug block: minecraft:diamond_ore at "), lines.get(0));
		assertEquals("Detected vein size=4, scanIncomplete=false", lines.get(5));
		assertEquals("Final eligibility=true, rejection=none", lines.get(6));
		// With the scan capped at 10, debug reports the scan as incomplete; that line is read
		// second to last, since the verdict follows it.
		VmpConfigManager.get().veins.maximumScanSize = 10;
		SERVER.runCommand(player, "vmp debug");
		assertEquals("Detected vein size=2, scanIncomplete=true", player.chat.get(player.chat.size() - 2));
		// Looking straight up from the same spot hits no block within reach.
		player.lookAt(vein[0].getX() + 0.5, 11.5, 0.5, 0, 1, 0);
		SERVER.runCommand(player, "vmp debug");
		assertEquals("VMP debug: not looking at a block within 6 blocks", lastChat());

		// Running player commands from the console must return 0 and must not change this player's
		// state or send it messages.
		int told = player.chat.size() + player.actionBar.size();
		for (String command : List.of("toggle", "status", "cancel", "debug")) {
			assertEquals(0, SERVER.runCommand(null, "vmp " + command));
		}
		assertTrue(enabled(player));
		assertEquals(told, player.chat.size() + player.actionBar.size());
	}

	@Test
	void notificationModeChoosesWhereThePlayerIsTold() {
		// In CHAT mode the toggle message goes to chat; in NONE it is dropped, yet status still
		// answers in chat.
		VmpConfigManager.get().notifications.mode = VmpConfig.NotificationMode.CHAT;
		SERVER.runCommand(player, "vmp toggle");
		VmpConfigManager.get().notifications.mode = VmpConfig.NotificationMode.NONE;
		SERVER.runCommand(player, "vmp toggle");
		SERVER.runCommand(player, "vmp status");
		assertEquals(List.of("Vein mining disabled", "Vein mining is enabled for you"), player.chat);
		assertEquals(List.of(), player.actionBar);
	}
}
