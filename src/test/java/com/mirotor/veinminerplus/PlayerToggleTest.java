/*
 * Checks that a player's toggle survives leaving and rejoining under the same name, that
 * defaultPlayerEnabled applies only to names the server has not seen, and that respawning keeps
 * the toggle but drops a running vein operation.
 */
package com.mirotor.veinminerplus;

import static com.mirotor.veinminerplus.TestHost.SERVER;
import static com.mirotor.veinminerplus.TestHost.enabled;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mirotor.veinminerplus.config.VmpConfigManager;
import com.mirotor.veinminerplus.vein.VeinMiningService;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class PlayerToggleTest {
	private final ServerPlayer player = TestHost.join();
	private final Minecraft client = Minecraft.getInstance();

	@Test
	void toggleLastsAcrossLeavingAndJoining() {
		assertTrue(enabled(player));
		SERVER.runCommand(player, "vmp toggle");
		client.disconnect();
		// Rejoining under the same name restores the disabled state set before leaving.
		assertFalse(enabled(client.joinServer(SERVER, player.getGameProfile().name(), true)));
	}

	@Test
	void defaultForNewPlayersAndRespawn() {
		// With the default off, a new name starts disabled while the known player keeps its
		// enabled state.
		VmpConfigManager.get().general.defaultPlayerEnabled = false;
		client.disconnect();
		assertFalse(enabled(client.joinServer(SERVER, "newcomer", true)));
		client.disconnect();
		assertTrue(enabled(client.joinServer(SERVER, player.getGameProfile().name(), true)));

		// The server player behind the rejoined connection gets the old player's pickaxe so it can
		// vein mine.
		ServerPlayer leaving = client.getConnection().player;
		leaving.setMainHandItem(player.getMainHandItem());
		TestHost.place(Blocks.DIAMOND_ORE, TestHost.at(0, 10, 0), TestHost.at(1, 10, 0));
		// Breaking one of two ores starts an operation that has not run yet, since no tick
		// follows.
		leaving.gameMode.destroyBlock(TestHost.at(0, 10, 0));
		assertTrue(VeinMiningService.hasOperation(leaving.getUUID()));
		// Respawning yields a new player object that keeps the toggle while the operation is gone.
		leaving.kill();
		ServerPlayer respawned = SERVER.getPlayerList().respawn(leaving);
		assertTrue(enabled(respawned));
		assertFalse(VeinMiningService.hasOperation(respawned.getUUID()));
	}
}
