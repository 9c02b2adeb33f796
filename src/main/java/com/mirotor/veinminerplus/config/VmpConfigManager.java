/*
 * Holds the one live VmpConfig and keeps it in step with veinminerplus.json in the Fabric config
 * directory; the public methods are synchronized on the class. load() has three paths. A missing
 * file gives defaults. A readable file is sanitized and written back. A file that fails to read or
 * parse is moved aside under a timestamped name and replaced with defaults. Every path runs
 * sanitize() and then save(), so after a load the file on disk matches the repaired settings.
 * sanitize() fills in nulls, migrates older versions, clamps numbers and pins several options to
 * fixed values.
 */
package com.mirotor.veinminerplus.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.mirotor.veinminerplus.VeinMinerPlus;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;

import net.fabricmc.loader.api.FabricLoader;

public final class VmpConfigManager {
	private static final int CURRENT_CONFIG_VERSION = 2;
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("veinminerplus.json");
	/**
	 * Unsanitized defaults, used until load() runs for the first time.
	 */
	private static VmpConfig config = new VmpConfig();

	private VmpConfigManager() {
	}

	/**
	 * Returns the live object rather than a copy, so callers that change its fields change the
	 * active settings without saving them.
	 */
	public static synchronized VmpConfig get() {
		return config;
	}

	public static Path path() {
		return CONFIG_PATH;
	}

	public static synchronized void load() {
		// First run: writes a sanitized default file so it is there to edit.
		if (!Files.exists(CONFIG_PATH)) {
			config = sanitize(new VmpConfig());
			save();
			VeinMinerPlus.LOGGER.info("Created default Vein Miner+ config at {}", CONFIG_PATH);
			logLoadedGroups(config);
			return;
		}
		try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
			VmpConfig loaded = GSON.fromJson(reader, VmpConfig.class);
			// Gson returns null for an empty file, and that case falls back to defaults instead of
			// failing.
			config = sanitize(loaded == null ? new VmpConfig() : loaded);
			// Rewriting on every load adds fields that were missing and records clamped or forced
			// values in the file.
			save();
			VeinMinerPlus.LOGGER.info("Loaded Vein Miner+ config from {}", CONFIG_PATH);
			logLoadedGroups(config);
		} catch (IOException | JsonParseException e) {
			// The second-level timestamp keeps earlier backups; two failures within the same
			// second make the move throw, and that case is only logged.
			Path backup = CONFIG_PATH.resolveSibling("veinminerplus.json.broken-" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss")));
			try {
				// If this move fails, the save() below writes defaults over the malformed file in
				// place.
				Files.move(CONFIG_PATH, backup);
				VeinMinerPlus.LOGGER.warn("Malformed Vein Miner+ config moved to {}", backup, e);
			} catch (IOException moveError) {
				VeinMinerPlus.LOGGER.warn("Could not back up malformed Vein Miner+ config", moveError);
			}
			config = sanitize(new VmpConfig());
			save();
			logLoadedGroups(config);
		}
	}

	public static synchronized void save() {
		try {
			// Creates the config directory when it does not exist, so the writer below can open
			// the file.
			Files.createDirectories(CONFIG_PATH.getParent());
			try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
				GSON.toJson(config, writer);
			}
		} catch (IOException e) {
			// Write failures are logged only; the in-memory config stays as it is.
			VeinMinerPlus.LOGGER.error("Failed to save Vein Miner+ config", e);
		}
	}

	/**
	 * sanitize() changes newConfig in place and then stores that same object as the live config.
	 */
	public static synchronized void replaceAndSave(VmpConfig newConfig) {
		config = sanitize(newConfig);
		save();
	}

	private static VmpConfig sanitize(VmpConfig c) {
		// Read before the version is overwritten, so migration can tell which older version the
		// file came from.
		int previousVersion = c.configVersion;
		if (c.general == null) c.general = new VmpConfig.General();
		if (c.activation == null) c.activation = new VmpConfig.Activation();
		if (c.veins == null) c.veins = new VmpConfig.Veins();
		if (c.blocks == null) c.blocks = new VmpConfig.Blocks();
		if (c.tools == null) c.tools = new VmpConfig.Tools();
		if (c.durability == null) c.durability = new VmpConfig.Durability();
		if (c.drops == null) c.drops = new VmpConfig.Drops();
		if (c.performance == null) c.performance = new VmpConfig.Performance();
		if (c.notifications == null) c.notifications = new VmpConfig.Notifications();

		if (c.activation.sneakMode == null) c.activation.sneakMode = VmpConfig.SneakMode.SNEAK_DISABLE;
		if (c.veins.connectivityMode == null) c.veins.connectivityMode = VmpConfig.ConnectivityMode.ALL_26;
		if (c.veins.maximumSizeAction == null) c.veins.maximumSizeAction = VmpConfig.MaximumSizeAction.ABORT;
		if (c.veins.breakOrder == null) c.veins.breakOrder = VmpConfig.BreakOrder.CLOSEST_FIRST;
		if (c.veins.breakMode == null) c.veins.breakMode = VmpConfig.BreakMode.INSTANT;
		if (c.durability.mode == null) c.durability.mode = VmpConfig.DurabilityMode.SAVE;
		if (c.durability.roundingMode == null) c.durability.roundingMode = VmpConfig.RoundingMode.NEAREST;
		if (c.drops.location == null) c.drops.location = VmpConfig.DropLocation.AT_EACH_BLOCK;
		if (c.notifications.mode == null) c.notifications.mode = VmpConfig.NotificationMode.ACTION_BAR;

		// An empty list is treated like a missing one, so the ore groups can never be configured
		// down to none.
		if (c.blocks.oreGroups == null) {
			c.blocks.oreGroups = VmpConfig.defaultOreGroups();
		} else if (c.blocks.oreGroups.isEmpty()) {
			c.blocks.oreGroups = VmpConfig.defaultOreGroups();
		}
		if (c.activation.requiredScoreboardTags == null) c.activation.requiredScoreboardTags = new ArrayList<>();
		if (c.blocks.allowedBlocks == null) c.blocks.allowedBlocks = new ArrayList<>();
		if (c.blocks.deniedBlocks == null) c.blocks.deniedBlocks = new ArrayList<>();
		// A null tool list gets the defaults, but an empty list is kept empty.
		if (c.tools.allowedItems == null) c.tools.allowedItems = VmpConfig.defaultAllowedTools();
		if (c.tools.deniedItems == null) c.tools.deniedItems = new ArrayList<>();

		// Example: a file at version 1 without "gravel" or "clay" groups gets both default groups
		// appended and "#minecraft:shovels" added to its tools. Version-2 files skip this step, so
		// groups the user deletes stay deleted.
		if (previousVersion < 2) {
			addDefaultGroupIfMissing(c, "gravel");
			addDefaultGroupIfMissing(c, "clay");
			addAllowedToolIfMissing(c, "#minecraft:shovels");
		}
		c.configVersion = CURRENT_CONFIG_VERSION;

		// Example: searchRadius 500 is saved as 128 and a clamp warning is logged.
		c.veins.minimumVeinSize = clamp(c.veins.minimumVeinSize, 1, 4096, "minimumVeinSize");
		c.veins.maximumBreakSize = clamp(c.veins.maximumBreakSize, 1, 4096, "maximumBreakSize");
		c.veins.maximumScanSize = clamp(c.veins.maximumScanSize, 1, 16384, "maximumScanSize");
		c.veins.searchRadius = clamp(c.veins.searchRadius, 1, 128, "searchRadius");
		c.performance.blocksPerTick = clamp(c.performance.blocksPerTick, 1, 1024, "blocksPerTick");
		c.performance.tickDelay = clamp(c.performance.tickDelay, 0, 200, "tickDelay");
		c.performance.maximumActiveOperationsPerPlayer = clamp(c.performance.maximumActiveOperationsPerPlayer, 1, 8, "maximumActiveOperationsPerPlayer");
		c.durability.multiplier = clampDouble(c.durability.multiplier, 0.0D, 64.0D, "durabilityMultiplier");
		// The float is widened to double, clamped to 0..4, and narrowed back for storage.
		c.drops.exhaustionPerSecondaryBlock = (float) clampDouble(c.drops.exhaustionPerSecondaryBlock, 0.0D, 4.0D, "exhaustionPerSecondaryBlock");
		c.performance.miningTimeMultiplier = clampDouble(c.performance.miningTimeMultiplier, 0.0D, 64.0D, "miningTimeMultiplier");
		// The lower bound is 1.0, unlike miningTimeMultiplier, which may go down to 0.
		c.performance.maximumMiningTimeMultiplier = clampDouble(c.performance.maximumMiningTimeMultiplier, 1.0D, 128.0D, "maximumMiningTimeMultiplier");

		if (c.drops.location != VmpConfig.DropLocation.AT_EACH_BLOCK) {
			VeinMinerPlus.LOGGER.warn("Unsupported drop routing was reset to AT_EACH_BLOCK");
			c.drops.location = VmpConfig.DropLocation.AT_EACH_BLOCK;
		}
		// Runs after clamping, so any value other than exactly 1.0 (for example 2.5) ends up as
		// 1.0 with a warning.
		if (Double.compare(c.durability.multiplier, 1.0D) != 0) {
			VeinMinerPlus.LOGGER.warn("Durability multipliers are not active in this release; reset to 1.0");
			c.durability.multiplier = 1.0D;
		}
		if (c.durability.roundingMode != VmpConfig.RoundingMode.NEAREST) {
			VeinMinerPlus.LOGGER.warn("Durability rounding is not active in this release; reset to NEAREST");
			c.durability.roundingMode = VmpConfig.RoundingMode.NEAREST;
		}
		if (c.performance.enableMiningTimeScaling) {
			VeinMinerPlus.LOGGER.warn("Mining-time scaling is not active in this release; disabled");
			c.performance.enableMiningTimeScaling = false;
		}
		// Runs after the 1..8 clamp, so a value such as 4 is first kept and then reset to 1 here.
		if (c.performance.maximumActiveOperationsPerPlayer != 1) {
			VeinMinerPlus.LOGGER.warn("Multiple active operations per player are not active in this release; reset to 1");
			c.performance.maximumActiveOperationsPerPlayer = 1;
		}
		if (c.general.creativeDrops) {
			VeinMinerPlus.LOGGER.warn("Creative-mode secondary drops are not active in this release; disabled");
			c.general.creativeDrops = false;
		}
		return c;
	}

	private static int clamp(int value, int min, int max, String name) {
		// Example: clamp(0, 1, 4096) returns 1 and logs the change; values already in range pass
		// through without logging.
		int clamped = Math.max(min, Math.min(max, value));
		if (clamped != value) VeinMinerPlus.LOGGER.warn("Clamped config value {} from {} to {}", name, value, clamped);
		return clamped;
	}

	private static double clampDouble(double value, double min, double max, String name) {
		double clamped = Math.max(min, Math.min(max, value));
		if (Double.compare(clamped, value) != 0) VeinMinerPlus.LOGGER.warn("Clamped config value {} from {} to {}", name, value, clamped);
		return clamped;
	}

	private static void logLoadedGroups(VmpConfig c) {
		VeinMinerPlus.LOGGER.info("Vein Miner+ loaded {} ore groups", c.blocks.oreGroups.size());
		for (VmpConfig.OreGroup group : c.blocks.oreGroups) {
			// A group whose entry list is null is logged as having 0 entries instead of throwing.
			int count = group.entries == null ? 0 : group.entries.size();
			VeinMinerPlus.LOGGER.info("Vein Miner+ ore group '{}' has {} entries", group.name, count);
		}
	}

	private static void addDefaultGroupIfMissing(VmpConfig c, String groupName) {
		for (VmpConfig.OreGroup group : c.blocks.oreGroups) {
			// Matching is by exact, case-sensitive name, so a user group called "gravel" blocks
			// the default one even if its entries differ.
			if (groupName.equals(group.name)) return;
		}
		for (VmpConfig.OreGroup group : VmpConfig.defaultOreGroups()) {
			if (groupName.equals(group.name)) {
				// Adds a new instance taken from a freshly built default list, so nothing is
				// shared with other configs.
				c.blocks.oreGroups.add(group);
				VeinMinerPlus.LOGGER.info("Added new default Vein Miner+ group '{}' during config migration", groupName);
				return;
			}
		}
	}

	private static void addAllowedToolIfMissing(VmpConfig c, String entry) {
		// Compares exact strings, so an entry written differently, for example with extra spaces,
		// counts as missing and the default is added beside it.
		for (String allowed : c.tools.allowedItems) {
			if (entry.equals(allowed)) return;
		}
		c.tools.allowedItems.add(entry);
		VeinMinerPlus.LOGGER.info("Added new default Vein Miner+ allowed tool '{}' during config migration", entry);
	}
}
