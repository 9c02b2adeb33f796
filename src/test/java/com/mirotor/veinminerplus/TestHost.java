package com.mirotor.veinminerplus;

import com.google.gson.Gson;
import com.mirotor.veinminerplus.config.VmpConfig;
import com.mirotor.veinminerplus.config.VmpConfigManager;
import com.mirotor.veinminerplus.player.VmpPlayerData;
import com.mirotor.veinminerplus.vein.VeinMiningService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/** Loads the mod once per JVM as Fabric would, starts a server, and gives each test a fresh player and region. */
final class TestHost {
	/**
	 * One server for the JVM. Tests stay apart by a fresh player and region, not a new server.
	 */
	static final MinecraftServer SERVER = new MinecraftServer();
	static final String START_LOG;
	/**
	 * Counts joins. Each join moves at() 100 blocks further along x.
	 */
	private static int region;

	static {
		// Deleted first so the mod starts without a file and writes the defaults that
		// ConfigFileTest expects in START_LOG.
		new File("config/veinminerplus.json").delete();
		START_LOG = log(() -> {
			FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
			FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
			SERVER.start();
		});
	}

	private TestHost() {
	}

	/** Default config, no operation, and a new player joined from the client with a diamond pickaxe. */
	static ServerPlayer join() {
		// Resets the config both in memory and on disk, so edits made through
		// VmpConfigManager.get() do not carry into the next test.
		VmpConfigManager.replaceAndSave(new VmpConfig());
		VeinMiningService.cancelAll();
		Minecraft client = Minecraft.getInstance();
		// Only one client connection at a time.
		if (client.getConnection() != null) {
			client.disconnect();
		}
		// Pre-increment moves the region before the name, so player3 builds in region 3.
		ServerPlayer player = client.joinServer(SERVER, "player" + ++region, true);
		player.setMainHandItem(new ItemStack(Items.DIAMOND_PICKAXE));
		return player;
	}

	/** What the mod logs while the action runs. */
	static String log(Runnable action) {
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// Autoflush so output is in the buffer when the action ends.
		System.setErr(new PrintStream(log, true));
		try {
			action.run();
		} finally {
			// Restored in finally, so a throwing action does not leave stderr captured.
			System.setErr(err);
		}
		// Echoed so captured output still shows in the test log.
		err.print(log);
		return log.toString();
	}

	/** The config as the mod last saved it to config/veinminerplus.json. */
	static VmpConfig saved() throws IOException {
		// Plain Gson reads the file as written, bypassing the manager's in-memory copy.
		return new Gson().fromJson(Files.readString(VmpConfigManager.path()), VmpConfig.class);
	}

	static boolean enabled(ServerPlayer player) {
		// Throws ClassCastException unless the player implements VmpPlayerData.
		return ((VmpPlayerData) player).veinminerplus$isVeinMiningEnabled();
	}

	/** A position in the current test's own region of the overworld. */
	static BlockPos at(int x, int y, int z) {
		// In region 3, at(1, 10, 0) is (301, 10, 0).
		return new BlockPos(region * 100 + x, y, z);
	}

	static void place(Block block, BlockPos... positions) {
		for (BlockPos pos : positions) {
			SERVER.getLevel(Level.OVERWORLD).setBlock(pos, block.defaultBlockState());
		}
	}

	static long left(Block block, BlockPos... positions) {
		return Arrays.stream(positions).filter(pos -> SERVER.getLevel(Level.OVERWORLD).getBlockState(pos).getBlock() == block).count();
	}

	/** The player breaks one block; the server ticks until the vein operation ends. */
	static void mine(ServerPlayer player, BlockPos pos) {
		player.gameMode.destroyBlock(pos);
		// Capped at 200 ticks, so a stuck operation fails on block counts instead of hanging.
		for (int tick = 0; tick < 200 && VeinMiningService.hasOperation(player.getUUID()); tick++) {
			SERVER.tick();
		}
	}
}
