/*
 * Tests the client toggle key: a press on the client reaches the server, toggles there, and the
 * new state comes back to the client as VeinMinerPlusClient.syncedPlayerEnabled. Also covers the
 * press cooldown, a press while disconnected, syncing on join, and that another player's commands
 * and mining leave this client's synced state as it was.
 */
package com.mirotor.veinminerplus;

import static com.mirotor.veinminerplus.TestHost.SERVER;
import static com.mirotor.veinminerplus.TestHost.enabled;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mirotor.veinminerplus.client.VeinMinerPlusClient;

import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ToggleKeyTest {
	private final ServerPlayer player = TestHost.join();
	private final Minecraft client = Minecraft.getInstance();

	/**
	 * Client tick sends the press, server tick handles it and replies, the last client tick
	 * receives the reply; without all three the synced flag would lag.
	 */
	private void press() {
		client.pressKey(GLFW.GLFW_KEY_GRAVE_ACCENT);
		client.tick();
		SERVER.tick();
		client.tick();
	}

	@Test
	void pressTogglesOnTheServerAndTheClientLearnsIt() throws InterruptedException {
		press();
		assertFalse(enabled(player));
		assertFalse(VeinMinerPlusClient.syncedPlayerEnabled);
		// The wait lets the second press pass the cooldown; without it the press is ignored, as
		// the next test shows.
		Thread.sleep(300);
		press();
		assertTrue(enabled(player));
		assertTrue(VeinMinerPlusClient.syncedPlayerEnabled);
		assertEquals(List.of("Vein mining disabled", "Vein mining enabled"), player.actionBar);
	}

	@Test
	void cooldownJoinSyncAndLeaving() {
		// Two presses with no wait: only the first toggles, so one message.
		press();
		press();
		assertEquals(List.of("Vein mining disabled"), player.actionBar);

		// A press while disconnected does nothing; after rejoining and one client tick the client
		// learns the stored disabled state.
		client.disconnect();
		press();
		ServerPlayer again = client.joinServer(SERVER, player.getGameProfile().name(), true);
		client.tick();
		assertFalse(VeinMinerPlusClient.syncedPlayerEnabled);
		// This press turns the rejoined player back on, and the client's flag follows.
		press();
		assertTrue(enabled(again));
		assertTrue(VeinMinerPlusClient.syncedPlayerEnabled);

		// A second player joined straight on the server, with no client connection.
		ServerPlayer vanilla = SERVER.getPlayerList().join(new GameProfile(UUID.randomUUID(), "vanilla"), null);
		// Two toggles by the other player leave this client's synced flag true.
		SERVER.runCommand(vanilla, "vmp toggle");
		SERVER.runCommand(vanilla, "vmp toggle");
		client.tick();
		assertTrue(VeinMinerPlusClient.syncedPlayerEnabled);
		vanilla.setMainHandItem(new ItemStack(Items.DIAMOND_PICKAXE));
		TestHost.place(Blocks.DIAMOND_ORE, TestHost.at(0, 10, 0), TestHost.at(1, 10, 0));
		// The other player vein mines too, so the second ore is gone before it leaves.
		TestHost.mine(vanilla, TestHost.at(0, 10, 0));
		assertEquals(0, TestHost.left(Blocks.DIAMOND_ORE, TestHost.at(1, 10, 0)));
		SERVER.getPlayerList().leave(vanilla);
	}
}
