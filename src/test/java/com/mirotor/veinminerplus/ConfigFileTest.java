/*
 * Tests the config file on disk: an edit takes effect after reload, a deleted file is rewritten
 * with defaults, out-of-range or disallowed values are corrected with warnings, version 1 files
 * are migrated to version 2, and unparseable files are set aside and replaced. The helpers write
 * raw JSON to the path VmpConfigManager reads, call load, then read back what the manager saved
 * through TestHost.saved, so assertions check the file as written after loading.
 */
package com.mirotor.veinminerplus;

import static com.mirotor.veinminerplus.TestHost.saved;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mirotor.veinminerplus.config.VmpConfig;
import com.mirotor.veinminerplus.config.VmpConfigManager;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class ConfigFileTest {
	private final ServerPlayer player = TestHost.join();
	private final Path file = VmpConfigManager.path();

	/** Writes the file and loads it. */
	private void load(String json) {
		// IOException is wrapped so load can run inside the Runnable passed to TestHost.log, which
		// cannot throw checked exceptions.
		try {
			Files.writeString(file, json);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		VmpConfigManager.load();
	}

	/**
	 * Returns the file as the manager rewrote it after loading the given JSON.
	 */
	private VmpConfig loadFrom(String json) throws IOException {
		load(json);
		return saved();
	}

	/**
	 * Try-with-resources closes the directory stream that Files.list opens.
	 */
	private static long brokenFiles(Path dir) throws IOException {
		try (Stream<Path> files = Files.list(dir)) {
			return files.filter(f -> f.getFileName().toString().startsWith("veinminerplus.json.broken-")).count();
		}
	}

	@Test
	void anEditOnDiskTakesEffectAfterReload() throws IOException {
		// Splices a stone group in front of the saved ore groups as text. Until reload, the
		// in-memory config lacks it, so the first break takes one stone and leaves 2; after reload
		// the vein goes and 0 remain.
		Files.writeString(file, Files.readString(file).replace("\"oreGroups\": [", "\"oreGroups\": [{\"name\": \"stone\", \"entries\": [\"minecraft:stone\"]},"));
		BlockPos[] stone = {TestHost.at(0, 10, 0), TestHost.at(1, 10, 0), TestHost.at(2, 10, 0)};
		TestHost.place(Blocks.STONE, stone);
		TestHost.mine(player, stone[0]);
		assertEquals(2, TestHost.left(Blocks.STONE, stone));
		TestHost.SERVER.runCommand(null, "vmp reload");
		TestHost.mine(player, stone[1]);
		assertEquals(0, TestHost.left(Blocks.STONE, stone));
	}

	@Test
	void defaultsSanitizingMigrationAndMalformedFiles() throws IOException {
		// The startup log captured by TestHost reports the 13 default ore groups.
		assertTrue(TestHost.START_LOG.contains("Vein Miner+ loaded 13 ore groups"));
		// Loading with no file present writes the defaults: 13 groups, the pickaxe and shovel
		// tags, and version 2.
		Files.delete(file);
		VmpConfigManager.load();
		VmpConfig written = saved();
		assertEquals(13, written.blocks.oreGroups.size());
		assertEquals(List.of("#minecraft:pickaxes", "#minecraft:shovels"), written.tools.allowedItems);
		assertEquals(2, written.configVersion);

		// Every value here is out of range or not allowed: break size 99999 becomes 4096, radius 0
		// becomes 1, the empty group list falls back to the 13 defaults, multiplier 2.0 becomes
		// 1.0, UP becomes NEAREST, both flags are turned off and 3 operations per player become 1,
		// each change with a warning in the log.
		String log = TestHost.log(() -> load("{\"veins\": {\"maximumBreakSize\": 99999, \"searchRadius\": 0}, \"blocks\": {\"oreGroups\": []},"
				+ " \"durability\": {\"multiplier\": 2.0, \"roundingMode\": \"UP\"}, \"general\": {\"creativeDrops\": true},"
				+ " \"performance\": {\"enableMiningTimeScaling\": true, \"maximumActiveOperationsPerPlayer\": 3}}"));
		VmpConfig clamped = saved();
		assertEquals(4096, clamped.veins.maximumBreakSize);
		assertEquals(1, clamped.veins.searchRadius);
		assertEquals(13, clamped.blocks.oreGroups.size());
		assertEquals(1.0D, clamped.durability.multiplier);
		assertEquals(VmpConfig.RoundingMode.NEAREST, clamped.durability.roundingMode);
		assertFalse(clamped.general.creativeDrops || clamped.performance.enableMiningTimeScaling);
		assertEquals(1, clamped.performance.maximumActiveOperationsPerPlayer);
		for (String warning : List.of("multipliers", "rounding", "Mining-time", "Multiple active", "Creative-mode")) {
			assertTrue(log.contains(warning), warning);
		}

		// A version 1 file keeps the user's own group first and gets gravel and clay appended, the
		// shovel tag is added after the user's tool, and the version becomes 2.
		VmpConfig migrated = loadFrom("{\"configVersion\": 1, \"blocks\": {\"oreGroups\": [{\"name\": \"mine\", \"entries\": [\"minecraft:stone\"]}]},"
				+ " \"tools\": {\"allowedItems\": [\"minecraft:diamond_pickaxe\"]}}");
		assertEquals(List.of("mine", "gravel", "clay"), migrated.blocks.oreGroups.stream().map(group -> group.name).toList());
		assertEquals(List.of("minecraft:diamond_pickaxe", "#minecraft:shovels"), migrated.tools.allowedItems);
		assertEquals(2, migrated.configVersion);

		// Counting before and after, rather than expecting an absolute number, allows for backups
		// already in the folder; an unparseable file adds one backup and is replaced by defaults.
		long broken = brokenFiles(file.getParent());
		VmpConfig replaced = loadFrom("{ not json");
		assertEquals(broken + 1, brokenFiles(file.getParent()));
		assertEquals(13, replaced.blocks.oreGroups.size());
	}
}
