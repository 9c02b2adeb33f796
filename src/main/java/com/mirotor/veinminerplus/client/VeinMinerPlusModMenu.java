/*
 * Builds this mod's Mod Menu configuration screen with Cloth Config. Each time the screen opens,
 * the factory reads the current VmpConfig from VmpConfigManager, and one helper per category adds
 * entries whose save consumers write edited values straight back into that object. On save, the
 * saving runnable hands the same object to VmpConfigManager.replaceAndSave. While a world without
 * an integrated server is loaded, only a client-only notice is shown. Ore groups are edited as
 * text lines, converted by flattenGroups on the way in and by parseGroups on the way out.
 */
package com.mirotor.veinminerplus.client;

import com.mirotor.veinminerplus.config.VmpConfig;
import com.mirotor.veinminerplus.config.VmpConfigManager;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.util.ArrayList;
import java.util.List;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/**
 * Holds no state of its own, so every screen is built from whatever VmpConfigManager.get() returns
 * at the moment it opens.
 */
public class VeinMinerPlusModMenu implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // The returned lambda runs once per screen opening, and parent is the screen to return to
        // when this one closes.
        return parent -> {
            VmpConfig cfg = VmpConfigManager.get();
            ConfigBuilder builder = ConfigBuilder.create().setParentScreen(parent).setTitle(Component.translatable("config.veinminerplus.title"));
            ConfigEntryBuilder entry = builder.entryBuilder();

            // Editing is allowed on the title screen, where no level is loaded, and in
            // singleplayer, where the integrated server in this process uses this config. A loaded
            // level with no integrated server means a remote server, whose config this client
            // cannot change.
            boolean canEditServerConfig = Minecraft.getInstance().level == null || Minecraft.getInstance().hasSingleplayerServer();
            if (!canEditServerConfig) {
                // The notice goes under the general category key so the screen still has a tab,
                // and returning early skips every editable entry and the saving runnable.
                ConfigCategory cat = builder.getOrCreateCategory(Component.translatable("config.veinminerplus.general"));
                cat.addEntry(entry.startTextDescription(Component.translatable("text.veinminerplus.config.client_only")).build());
                return builder.build();
            }

            // Categories appear as tabs in the order they are first created, so the order of these
            // calls sets the tab order.
            general(builder, entry, cfg);
            activation(builder, entry, cfg);
            veins(builder, entry, cfg);
            blocks(builder, entry, cfg);
            tools(builder, entry, cfg);
            durability(builder, entry, cfg);
            drops(builder, entry, cfg);
            performance(builder, entry, cfg);
            notifications(builder, entry, cfg);

            // Cloth Config runs each entry's save consumer before the saving runnable, so by the
            // time this runs, cfg already holds every edited value.
            builder.setSavingRunnable(() -> VmpConfigManager.replaceAndSave(cfg));
            return builder.build();
        };
    }

    /**
     * Each entry starts from the current value in cfg. setDefaultValue only sets what the entry's
     * reset button restores and does not change cfg until the user saves.
     */
    private static void general(ConfigBuilder builder, ConfigEntryBuilder entry, VmpConfig cfg) {
        ConfigCategory cat = builder.getOrCreateCategory(Component.translatable("config.veinminerplus.general"));
        cat.addEntry(entry.startBooleanToggle(Component.literal("Mod enabled"), cfg.general.enabled).setTooltip(Component.literal("Master switch for all vein-mining behavior.")).setDefaultValue(true).setSaveConsumer(v -> cfg.general.enabled = v).build());
        cat.addEntry(entry.startBooleanToggle(Component.literal("Default player toggle"), cfg.general.defaultPlayerEnabled).setTooltip(Component.literal("Initial enabled state for players who have no saved preference.")).setDefaultValue(true).setSaveConsumer(v -> cfg.general.defaultPlayerEnabled = v).build());
        cat.addEntry(entry.startBooleanToggle(Component.literal("Enable in creative"), cfg.general.enableInCreative).setTooltip(Component.literal("Allows vein mining for creative-mode players.")).setDefaultValue(false).setSaveConsumer(v -> cfg.general.enableInCreative = v).build());
        cat.addEntry(entry.startBooleanToggle(Component.literal("Debug logging"), cfg.general.debugLogging).setTooltip(Component.literal("Enables additional diagnostic logging.")).setDefaultValue(false).setSaveConsumer(v -> cfg.general.debugLogging = v).build());
    }

    private static void activation(ConfigBuilder builder, ConfigEntryBuilder entry, VmpConfig cfg) {
        ConfigCategory cat = builder.getOrCreateCategory(Component.translatable("config.veinminerplus.activation"));
        // The selector cycles through the constants of SneakMode, and SNEAK_DISABLE is the reset
        // value.
        cat.addEntry(entry.startEnumSelector(Component.literal("Sneak mode"), VmpConfig.SneakMode.class, cfg.activation.sneakMode)
                .setTooltip(Component.literal("Controls whether sneaking disables, enables, or does not affect vein mining."))
                .setDefaultValue(VmpConfig.SneakMode.SNEAK_DISABLE)
                .setSaveConsumer(v -> cfg.activation.sneakMode = v)
                .build());
        // The list is copied into a new ArrayList so that edits in the widget leave cfg's list
        // untouched until save, when the consumer replaces the field with the edited list.
        cat.addEntry(entry.startStrList(Component.literal("Required scoreboard tags"), new ArrayList<>(cfg.activation.requiredScoreboardTags))
                .setTooltip(Component.literal("If non-empty, a player must have at least one listed scoreboard tag."))
                .setSaveConsumer(v -> cfg.activation.requiredScoreboardTags = v)
                .build());
    }

    private static void veins(ConfigBuilder builder, ConfigEntryBuilder entry, VmpConfig cfg) {
        ConfigCategory cat = builder.getOrCreateCategory(Component.translatable("config.veinminerplus.veins"));
        cat.addEntry(entry.startEnumSelector(Component.literal("Connectivity"), VmpConfig.ConnectivityMode.class, cfg.veins.connectivityMode).setTooltip(Component.literal("Chooses whether veins connect by faces, edges, or all 26 neighboring positions.")).setDefaultValue(VmpConfig.ConnectivityMode.ALL_26).setSaveConsumer(v -> cfg.veins.connectivityMode = v).build());
        // Min and max bound what each integer field accepts, for example 1 to 4096 for vein sizes
        // and 1 to 128 for the search radius. No field is checked against another: a minimum vein
        // size of 100 with a maximum break size of 64 saves as entered.
        cat.addEntry(entry.startIntField(Component.literal("Minimum vein size"), cfg.veins.minimumVeinSize).setMin(1).setMax(4096).setTooltip(Component.literal("The total vein size, including the original block, required to activate.")).setDefaultValue(2).setSaveConsumer(v -> cfg.veins.minimumVeinSize = v).build());
        cat.addEntry(entry.startIntField(Component.literal("Maximum break size"), cfg.veins.maximumBreakSize).setMin(1).setMax(4096).setTooltip(Component.literal("Maximum total blocks accepted for breaking.")).setDefaultValue(64).setSaveConsumer(v -> cfg.veins.maximumBreakSize = v).build());
        cat.addEntry(entry.startIntField(Component.literal("Maximum scan size"), cfg.veins.maximumScanSize).setMin(1).setMax(16384).setTooltip(Component.literal("Maximum positions the scanner may visit before stopping.")).setDefaultValue(256).setSaveConsumer(v -> cfg.veins.maximumScanSize = v).build());
        cat.addEntry(entry.startIntField(Component.literal("Search radius"), cfg.veins.searchRadius).setMin(1).setMax(128).setTooltip(Component.literal("Maximum distance from the original block in each axis.")).setDefaultValue(16).setSaveConsumer(v -> cfg.veins.searchRadius = v).build());
        cat.addEntry(entry.startEnumSelector(Component.literal("Maximum-size action"), VmpConfig.MaximumSizeAction.class, cfg.veins.maximumSizeAction).setTooltip(Component.literal("What happens when a detected vein is larger than the configured break limit.")).setDefaultValue(VmpConfig.MaximumSizeAction.ABORT).setSaveConsumer(v -> cfg.veins.maximumSizeAction = v).build());
        cat.addEntry(entry.startEnumSelector(Component.literal("Break order"), VmpConfig.BreakOrder.class, cfg.veins.breakOrder).setTooltip(Component.literal("Deterministic order used for cut and queued breaking.")).setDefaultValue(VmpConfig.BreakOrder.CLOSEST_FIRST).setSaveConsumer(v -> cfg.veins.breakOrder = v).build());
        cat.addEntry(entry.startEnumSelector(Component.literal("Break mode"), VmpConfig.BreakMode.class, cfg.veins.breakMode).setTooltip(Component.literal("Instant batches immediately; sequential spaces batches out visibly.")).setDefaultValue(VmpConfig.BreakMode.INSTANT).setSaveConsumer(v -> cfg.veins.breakMode = v).build());
    }

    private static void blocks(ConfigBuilder builder, ConfigEntryBuilder entry, VmpConfig cfg) {
        ConfigCategory cat = builder.getOrCreateCategory(Component.translatable("config.veinminerplus.blocks"));
        // Like the scoreboard tag list, these lists are edited as copies and replaced as a whole
        // on save.
        cat.addEntry(entry.startStrList(Component.literal("Allowed blocks/tags"), new ArrayList<>(cfg.blocks.allowedBlocks)).setTooltip(Component.literal("Optional extra allow filter for ore block IDs or block tags. Empty means ore groups decide.")).setSaveConsumer(v -> cfg.blocks.allowedBlocks = v).build());
        cat.addEntry(entry.startStrList(Component.literal("Denied blocks/tags"), new ArrayList<>(cfg.blocks.deniedBlocks)).setTooltip(Component.literal("Block IDs or tags that must never vein mine. Deny overrides allow.")).setSaveConsumer(v -> cfg.blocks.deniedBlocks = v).build());
        cat.addEntry(entry.startBooleanToggle(Component.literal("Allow block entities"), cfg.blocks.allowBlockEntities).setTooltip(Component.literal("Reserved safety setting for future support; containers and machines are not ore groups by default.")).setDefaultValue(false).setSaveConsumer(v -> cfg.blocks.allowBlockEntities = v).build());

        // Groups are shown as one text line each via flattenGroups and turned back into OreGroup
        // objects by parseGroups on save. For example, a group named iron with two entries appears
        // as iron=minecraft:iron_ore,minecraft:deepslate_iron_ore.
        cat.addEntry(entry.startStrList(Component.literal("Ore groups"), flattenGroups(cfg.blocks.oreGroups)).setTooltip(Component.literal("One group per line as name=id,#tag,id. Normal and deepslate variants in the same line connect.")).setSaveConsumer(v -> cfg.blocks.oreGroups = parseGroups(v)).build());
    }

    private static void tools(ConfigBuilder builder, ConfigEntryBuilder entry, VmpConfig cfg) {
        ConfigCategory cat = builder.getOrCreateCategory(Component.translatable("config.veinminerplus.tools"));
        cat.addEntry(entry.startBooleanToggle(Component.literal("Require correct mining tool"), cfg.tools.requireCorrectMiningTool).setTooltip(Component.literal("Requires the held tool to be suitable for the original ore block.")).setDefaultValue(true).setSaveConsumer(v -> cfg.tools.requireCorrectMiningTool = v).build());
        cat.addEntry(entry.startBooleanToggle(Component.literal("Force allowed tool"), cfg.tools.forceAllowedTool).setTooltip(Component.literal("Requires the held item to match the allowed tool list.")).setDefaultValue(true).setSaveConsumer(v -> cfg.tools.forceAllowedTool = v).build());
        // The '#' prefix in the tooltip example marks an item tag rather than a single item ID.
        cat.addEntry(entry.startStrList(Component.literal("Allowed tools/tags"), new ArrayList<>(cfg.tools.allowedItems)).setTooltip(Component.literal("Item IDs or item tags allowed to activate vein mining, such as #minecraft:pickaxes.")).setSaveConsumer(v -> cfg.tools.allowedItems = v).build());
        cat.addEntry(entry.startStrList(Component.literal("Denied tools/tags"), new ArrayList<>(cfg.tools.deniedItems)).setTooltip(Component.literal("Item IDs or item tags that can never activate vein mining. Deny overrides allow.")).setSaveConsumer(v -> cfg.tools.deniedItems = v).build());
    }

    private static void durability(ConfigBuilder builder, ConfigEntryBuilder entry, VmpConfig cfg) {
        ConfigCategory cat = builder.getOrCreateCategory(Component.translatable("config.veinminerplus.durability"));
        cat.addEntry(entry.startEnumSelector(Component.literal("Durability mode"), VmpConfig.DurabilityMode.class, cfg.durability.mode).setTooltip(Component.literal("Controls whether operations abort, stop at one durability, or mine with normal vanilla durability.")).setDefaultValue(VmpConfig.DurabilityMode.SAVE).setSaveConsumer(v -> cfg.durability.mode = v).build());
        // Text descriptions only display a message; they have no save consumer, so they add
        // nothing to cfg or to the save.
        cat.addEntry(entry.startTextDescription(Component.literal("Durability multipliers and rounding are unavailable in this release; vanilla item damage is used for each secondary block.")).build());
    }

    private static void drops(ConfigBuilder builder, ConfigEntryBuilder entry, VmpConfig cfg) {
        ConfigCategory cat = builder.getOrCreateCategory(Component.translatable("config.veinminerplus.drops"));
        cat.addEntry(entry.startTextDescription(Component.literal("Drop location is fixed to AT_EACH_BLOCK in this release to preserve vanilla loot, XP, Silk Touch, and Fortune behavior.")).build());
        cat.addEntry(entry.startBooleanToggle(Component.literal("Apply exhaustion"), cfg.drops.applyExhaustion).setTooltip(Component.literal("Adds server-side exhaustion for each secondary block outside creative mode.")).setDefaultValue(true).setSaveConsumer(v -> cfg.drops.applyExhaustion = v).build());
        // The field accepts 0.0 to 4.0, and 0.005 is only the reset value; the applyExhaustion
        // toggle above is saved independently of it.
        cat.addEntry(entry.startFloatField(Component.literal("Exhaustion per block"), cfg.drops.exhaustionPerSecondaryBlock).setMin(0.0F).setMax(4.0F).setTooltip(Component.literal("Exhaustion applied for each successfully mined secondary block.")).setDefaultValue(0.005F).setSaveConsumer(v -> cfg.drops.exhaustionPerSecondaryBlock = v).build());
    }

    private static void performance(ConfigBuilder builder, ConfigEntryBuilder entry, VmpConfig cfg) {
        ConfigCategory cat = builder.getOrCreateCategory(Component.translatable("config.veinminerplus.performance"));
        cat.addEntry(entry.startIntField(Component.literal("Blocks per tick"), cfg.performance.blocksPerTick).setMin(1).setMax(1024).setTooltip(Component.literal("Maximum secondary blocks processed in one server tick.")).setDefaultValue(16).setSaveConsumer(v -> cfg.performance.blocksPerTick = v).build());
        // blocksPerTick is bounded 1 to 1024 and tickDelay 0 to 200, so the delay may be zero
        // while at least one block per tick is always required.
        cat.addEntry(entry.startIntField(Component.literal("Tick delay"), cfg.performance.tickDelay).setMin(0).setMax(200).setTooltip(Component.literal("Delay between sequential batches.")).setDefaultValue(1).setSaveConsumer(v -> cfg.performance.tickDelay = v).build());
        cat.addEntry(entry.startTextDescription(Component.literal("This release allows one active operation per player. Starting another operation replaces the previous one.")).build());
        cat.addEntry(entry.startTextDescription(Component.literal("Mining-time scaling is unavailable in this release because exact client/server progress synchronization is not implemented.")).build());
    }

    private static void notifications(ConfigBuilder builder, ConfigEntryBuilder entry, VmpConfig cfg) {
        ConfigCategory cat = builder.getOrCreateCategory(Component.translatable("config.veinminerplus.notifications"));
        cat.addEntry(entry.startEnumSelector(Component.literal("Notification mode"), VmpConfig.NotificationMode.class, cfg.notifications.mode).setTooltip(Component.literal("Chooses chat, action bar, or no player notifications.")).setDefaultValue(VmpConfig.NotificationMode.ACTION_BAR).setSaveConsumer(v -> cfg.notifications.mode = v).build());
    }

    /**
     * Turns each group into name=entries, with the entries joined by commas and no spaces, which
     * is the format parseGroups reads back. A group with no entries becomes a line ending in '=',
     * which parseGroups drops, and a name containing '=' is split at its first '=' when read back,
     * so such groups do not come back unchanged after an edit.
     */
    private static ArrayList<String> flattenGroups(List<VmpConfig.OreGroup> groups) {
        ArrayList<String> lines = new ArrayList<>();
        for (VmpConfig.OreGroup group : groups) {
            lines.add(group.name + "=" + String.join(",", group.entries));
        }
        return lines;
    }

    /**
     * A line counts only if it has an '=' that is neither its first nor its last character. Text
     * before the first '=' is trimmed to form the name, and text after it is split on commas, with
     * blank pieces dropped and the rest trimmed. For example, 'gold = a, ,b' gives the name gold
     * with entries a and b, while 'gold=,,' gives no entries and is skipped.
     */
    private static List<VmpConfig.OreGroup> parseGroups(List<String> lines) {
        List<VmpConfig.OreGroup> groups = new ArrayList<>();
        for (String line : lines) {
            int split = line.indexOf('=');
            // split is -1 when there is no '=' and 0 when the name would be empty, so both cases
            // fall under split <= 0. Only the raw position is checked, so a name made only of
            // spaces passes and trims to an empty name.
            if (split <= 0 || split == line.length() - 1) {
                continue;
            }
            String name = line.substring(0, split).trim();
            // String.split drops trailing empty strings, so trailing commas add nothing, and the
            // blank check below removes empty or whitespace-only pieces in the middle.
            String[] entries = line.substring(split + 1).split(",");
            ArrayList<String> parsed = new ArrayList<>();
            for (String entry : entries) {
                if (!entry.isBlank()) {
                    parsed.add(entry.trim());
                }
            }
            // A group whose entries are all blank is left out rather than saved with an empty
            // list.
            if (!parsed.isEmpty()) {
                groups.add(new VmpConfig.OreGroup(name, parsed));
            }
        }
        // If no line yields a group, including when the list was cleared, the default ore groups
        // are returned instead of an empty list, so this screen never saves zero groups.
        return groups.isEmpty() ? VmpConfig.defaultOreGroups() : groups;
    }
}
