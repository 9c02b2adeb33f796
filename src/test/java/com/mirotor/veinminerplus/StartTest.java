/*
 * Confirms that running the mod's Fabric entrypoints, as TestHost does once per JVM, creates the
 * config file, logs a passing startup check of default block and tool matching, and registers both
 * command roots.
 */
package com.mirotor.veinminerplus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mirotor.veinminerplus.config.VmpConfigManager;

import java.nio.file.Files;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class StartTest {
	@Test
	void loadingThroughFabricModJsonStartsTheMod() {
		ServerPlayer player = TestHost.join();
		assertTrue(Files.exists(VmpConfigManager.path()));
		// The whole log is the failure message, so a mismatch shows the actual check line.
		assertTrue(TestHost.START_LOG.contains("startup check: diamondOre=true, deepslateDiamondOre=true, stoneMatches=false, gravelMatches=true, clayMatches=true, diamondPickaxeAllowed=true, diamondShovelAllowed=true, diamondShovelCorrectForGravel=true, diamondShovelCorrectForClay=true, diamondSwordAllowed=false"), TestHost.START_LOG);
		assertFalse(TestHost.START_LOG.contains("startup check failed"));
		assertEquals(1, TestHost.SERVER.runCommand(player, "vmp status"));
		assertEquals(1, TestHost.SERVER.runCommand(player, "veinminerplus status"));
	}
}
