// Stand-in for Minecraft's client: its level and connection, queued tasks, ticks and key presses.
package net.minecraft.client;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.level.Level;

public class Minecraft {
	private static final Minecraft INSTANCE = new Minecraft();
	public Level level;
	private MinecraftServer singleplayerServer;
	private ServerGamePacketListenerImpl connection;
	private List<Runnable> tasks = new ArrayList<>();

	public static Minecraft getInstance() {
		return INSTANCE;
	}

	public boolean hasSingleplayerServer() {
		return singleplayerServer != null;
	}

	public ServerGamePacketListenerImpl getConnection() {
		return connection;
	}

	public void execute(Runnable task) {
		tasks.add(task);
	}

	/** Host: this client joins a server as the named player, in singleplayer or as a remote player. */
	public ServerPlayer joinServer(MinecraftServer server, String name, boolean singleplayer) {
		ServerPlayer player = server.getPlayerList().join(new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name), this);
		connection = player.connection;
		level = player.level();
		singleplayerServer = singleplayer ? server : null;
		return player;
	}

	/** Host: this client leaves its server. */
	public void disconnect() {
		connection.player.server.getPlayerList().leave(connection.player);
		connection = null;
		level = null;
		singleplayerServer = null;
	}

	/** Host: one client tick, the tasks queued before it, then the end-of-tick event. */
	public void tick() {
		List<Runnable> queued = tasks;
		tasks = new ArrayList<>();
		queued.forEach(Runnable::run);
		ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
	}

	/** Host: the player presses a key. */
	public void pressKey(int key) {
		KeyMapping.press(key);
	}
}
