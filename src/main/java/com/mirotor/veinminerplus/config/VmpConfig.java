/*
 * Plain data tree that Gson reads from and writes to the JSON config file. Each section is a
 * nested static class with public fields and default values. Because every class has a no-argument
 * constructor, Gson keeps these defaults for any field missing from the file.
 * VmpConfigManager.sanitize later fills in null sections and enums, clamps the numbers and
 * migrates older versions. Enums are stored by constant name, so renaming a constant would make
 * existing files fail to read that value.
 */
package com.mirotor.veinminerplus.config;

import java.util.ArrayList;
import java.util.List;

public class VmpConfig {
	/**
	 * A file that omits this field keeps the default 2 and is therefore not migrated; only an
	 * explicit value below 2 triggers migration.
	 */
	public int configVersion = 2;
	public General general = new General();
	public Activation activation = new Activation();
	public Veins veins = new Veins();
	public Blocks blocks = new Blocks();
	public Tools tools = new Tools();
	public Durability durability = new Durability();
	public Drops drops = new Drops();
	public Performance performance = new Performance();
	public Notifications notifications = new Notifications();

	public static class General {
		public boolean enabled = true;
		public boolean debugLogging = false;
		public boolean defaultPlayerEnabled = true;
		public boolean enableInCreative = false;
		public boolean creativeDrops = false;
	}

	public static class Activation {
		public SneakMode sneakMode = SneakMode.SNEAK_DISABLE;
		public List<String> requiredScoreboardTags = new ArrayList<>();
	}

	public static class Veins {
		public ConnectivityMode connectivityMode = ConnectivityMode.ALL_26;
		/**
		 * The manager clamps these sizes: minimumVeinSize and maximumBreakSize to 1..4096,
		 * maximumScanSize to 1..16384, searchRadius to 1..128.
		 */
		public int minimumVeinSize = 2;
		public int maximumBreakSize = 64;
		public int maximumScanSize = 256;
		public int searchRadius = 16;
		public MaximumSizeAction maximumSizeAction = MaximumSizeAction.ABORT;
		public BreakOrder breakOrder = BreakOrder.CLOSEST_FIRST;
		public BreakMode breakMode = BreakMode.INSTANT;
	}

	public static class Blocks {
		/**
		 * Each instance gets its own mutable list from defaultOreGroups(), so migration can append
		 * to it without touching other instances.
		 */
		public List<OreGroup> oreGroups = defaultOreGroups();
		public List<String> allowedBlocks = new ArrayList<>();
		public List<String> deniedBlocks = new ArrayList<>();
		public boolean allowBlockEntities = false;
	}

	public static class Tools {
		public boolean requireCorrectMiningTool = true;
		public boolean forceAllowedTool = true;
		/**
		 * Defaults to the pickaxe and shovel tags; the "#" prefix marks tag entries for
		 * IdentifierMatcher.
		 */
		public List<String> allowedItems = defaultAllowedTools();
		public List<String> deniedItems = new ArrayList<>();
	}

	public static class Durability {
		public DurabilityMode mode = DurabilityMode.SAVE;
		/**
		 * The manager always forces multiplier to 1.0 and roundingMode to NEAREST, whatever the
		 * file contains.
		 */
		public double multiplier = 1.0D;
		public RoundingMode roundingMode = RoundingMode.NEAREST;
		public boolean countOriginalBlock = true;
	}

	public static class Drops {
		public DropLocation location = DropLocation.AT_EACH_BLOCK;
		public boolean applyExhaustion = true;
		/**
		 * Clamped to 0..4 by the manager after a round trip through double.
		 */
		public float exhaustionPerSecondaryBlock = 0.005F;
	}

	public static class Performance {
		/**
		 * blocksPerTick is clamped to 1..1024 and tickDelay to 0..200, so a delay of 0 is allowed.
		 */
		public int blocksPerTick = 16;
		public int tickDelay = 1;
		/**
		 * The manager always resets this to 1 and enableMiningTimeScaling to false; the two
		 * multipliers below are still clamped and saved.
		 */
		public int maximumActiveOperationsPerPlayer = 1;
		public boolean enableMiningTimeScaling = false;
		public double miningTimeMultiplier = 0.08D;
		public double maximumMiningTimeMultiplier = 4.0D;
	}

	public static class Notifications {
		public NotificationMode mode = NotificationMode.ACTION_BAR;
	}

	public static class OreGroup {
		public String name;
		public List<String> entries;

		/**
		 * No-argument constructor used by Gson; it gives an empty name and an empty mutable entry
		 * list.
		 */
		public OreGroup() {
			this("", new ArrayList<>());
		}

		public OreGroup(String name, List<String> entries) {
			this.name = name;
			// Copies the entries into a new ArrayList, so an immutable List.of argument still
			// leaves an editable list.
			this.entries = new ArrayList<>(entries);
		}
	}

	/**
	 * Builds a fresh mutable list on every call; migration looks up groups in it by name, for
	 * example "gravel" and "clay".
	 */
	public static List<OreGroup> defaultOreGroups() {
		return new ArrayList<>(List.of(
				new OreGroup("coal", List.of("minecraft:coal_ore", "minecraft:deepslate_coal_ore")),
				new OreGroup("iron", List.of("minecraft:iron_ore", "minecraft:deepslate_iron_ore")),
				new OreGroup("copper", List.of("minecraft:copper_ore", "minecraft:deepslate_copper_ore")),
				new OreGroup("gold", List.of("minecraft:gold_ore", "minecraft:deepslate_gold_ore")),
				new OreGroup("redstone", List.of("minecraft:redstone_ore", "minecraft:deepslate_redstone_ore")),
				new OreGroup("lapis", List.of("minecraft:lapis_ore", "minecraft:deepslate_lapis_ore")),
				new OreGroup("diamond", List.of("minecraft:diamond_ore", "minecraft:deepslate_diamond_ore")),
				new OreGroup("emerald", List.of("minecraft:emerald_ore", "minecraft:deepslate_emerald_ore")),
				new OreGroup("nether_gold", List.of("minecraft:nether_gold_ore")),
				new OreGroup("nether_quartz", List.of("minecraft:nether_quartz_ore")),
				new OreGroup("ancient_debris", List.of("minecraft:ancient_debris")),
				new OreGroup("gravel", List.of("minecraft:gravel")),
				new OreGroup("clay", List.of("minecraft:clay"))
		));
	}

	/**
	 * Returns a mutable ArrayList so migration can append "#minecraft:shovels" to a user's list.
	 */
	public static ArrayList<String> defaultAllowedTools() {
		return new ArrayList<>(List.of("#minecraft:pickaxes", "#minecraft:shovels"));
	}

	public enum SneakMode { SNEAK_DISABLE, SNEAK_ENABLE, IGNORE }
	public enum ConnectivityMode { FACES_ONLY, FACES_AND_EDGES, ALL_26 }
	public enum MaximumSizeAction { ABORT, CUT, WARN }
	public enum BreakOrder { CLOSEST_FIRST, FURTHEST_FIRST, LOWEST_FIRST, HIGHEST_FIRST }
	public enum BreakMode { INSTANT, SEQUENTIAL }
	public enum DurabilityMode { ABORT, SAVE, NORMAL }
	public enum RoundingMode { NEAREST, DOWN, UP, PROBABILISTIC }
	/**
	 * With a single constant and null replaced in sanitize, every loaded config ends up
	 * AT_EACH_BLOCK.
	 */
	public enum DropLocation { AT_EACH_BLOCK }
	public enum NotificationMode { CHAT, ACTION_BAR, NONE }
}
