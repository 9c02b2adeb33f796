/*
 * Drives the Mod Menu config screen built with Cloth Config: finds entries by their label, sets
 * their values directly, saves, and checks both the saved file and that vein mining follows the
 * new values. Also covers how ore-group lines are parsed, the full screen while disconnected, and
 * the single notice category shown while connected to a remote server, whose save leaves the file
 * unchanged.
 */
package com.mirotor.veinminerplus;

import static com.mirotor.veinminerplus.TestHost.saved;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mirotor.veinminerplus.config.VmpConfig;
import com.mirotor.veinminerplus.config.VmpConfigManager;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import me.shedaniel.clothconfig2.impl.builders.FieldBuilder;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class ConfigScreenTest {
	private final ServerPlayer player = TestHost.join();

	/**
	 * Builds a new screen from the first modmenu entrypoint with no parent screen.
	 */
	private static ClothConfigScreen open() {
		return (ClothConfigScreen) FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).get(0).getModConfigScreenFactory().create(null);
	}

	@SuppressWarnings("unchecked")
	private static FieldBuilder<Object> entry(ClothConfigScreen screen, String label) {
		return (FieldBuilder<Object>) screen.categories.stream().flatMap(category -> category.entries.stream())
				.filter(entry -> entry.label.getString().equals(label)).findFirst().orElseThrow();
	}

	@Test
	void editedValuesAreSavedAndVeinMiningFollows() throws IOException {
		ClothConfigScreen screen = open();
		assertEquals(List.of("General", "Activation", "Veins", "Blocks", "Tools", "Durability", "Drops", "Performance", "Notifications"),
				screen.categories.stream().map(category -> category.name.getString()).toList());
		// The default is 64; the 5000 set below is saved as 4096, the same cap the file loader
		// applies.
		assertEquals(64, entry(screen, "Maximum break size").value);
		entry(screen, "Maximum break size").value = 5000;
		entry(screen, "Sneak mode").value = VmpConfig.SneakMode.SNEAK_ENABLE;
		entry(screen, "Required scoreboard tags").value = List.of("miner");
		// Each ore-group line reads name=entries.
		entry(screen, "Ore groups").value = List.of("stone=minecraft:stone");
		screen.save();

		VmpConfig saved = saved();
		assertEquals(4096, saved.veins.maximumBreakSize);
		assertEquals(VmpConfig.SneakMode.SNEAK_ENABLE, saved.activation.sneakMode);
		assertEquals(List.of("miner"), saved.activation.requiredScoreboardTags);
		BlockPos[] stone = {TestHost.at(0, 10, 0), TestHost.at(1, 10, 0), TestHost.at(2, 10, 0)};
		TestHost.place(Blocks.STONE, stone);
		// Without the tag and without sneaking only the broken block goes, leaving 2; with the tag
		// and sneaking under SNEAK_ENABLE the vein goes.
		TestHost.mine(player, stone[0]);
		assertEquals(2, TestHost.left(Blocks.STONE, stone));
		player.entityTags().add("miner");
		player.setShiftKeyDown(true);
		TestHost.mine(player, stone[1]);
		assertEquals(0, TestHost.left(Blocks.STONE, stone));
	}

	@Test
	void oreGroupLinesTitleScreenAndRemoteServer() throws IOException {
		ClothConfigScreen screen = open();
		// A line without '=', one with no entries and one with no name are dropped; in the gems
		// line the entries are trimmed and the blank one is skipped.
		entry(screen, "Ore groups").value = List.of("no equals", "empty=", "=nameless", "gems= minecraft:diamond_ore, ,#minecraft:emerald_ores");
		screen.save();
		VmpConfig.OreGroup gems = saved().blocks.oreGroups.get(0);
		assertEquals(1, saved().blocks.oreGroups.size());
		assertEquals("gems", gems.name);
		assertEquals(List.of("minecraft:diamond_ore", "#minecraft:emerald_ores"), gems.entries);
		// When no valid line is left, the 13 default groups are saved.
		entry(screen, "Ore groups").value = List.of("no equals");
		screen.save();
		assertEquals(13, saved().blocks.oreGroups.size());

		// Disconnected, the screen shows all 9 categories.
		Minecraft.getInstance().disconnect();
		assertEquals(9, open().categories.size());
		// While joined this way the screen has one category holding only a notice label.
		Minecraft.getInstance().joinServer(TestHost.SERVER, "remote", false);
		screen = open();
		assertEquals(1, screen.categories.size());
		assertEquals("These settings belong to the server you are connected to. Ask its owner to edit config/veinminerplus.json.",
				screen.categories.get(0).entries.get(0).label.getString());
		// Saving the notice screen must leave the file unchanged.
		String before = Files.readString(VmpConfigManager.path());
		screen.save();
		assertEquals(before, Files.readString(VmpConfigManager.path()));
	}
}
