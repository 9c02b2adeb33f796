// Stand-in for Minecraft's PlayerList: who is online, and the data saved for each player.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.level.Level;

public class PlayerList {
	private final MinecraftServer server;
	private final Map<UUID, ServerPlayer> players = new HashMap<>();
	private final Map<UUID, Map<String, Object>> saved = new HashMap<>();

	public PlayerList(MinecraftServer server) {
		this.server = server;
	}

	public ServerPlayer getPlayer(UUID id) {
		return players.get(id);
	}

	/** Host: a player joins from a client (null for a client without the mod), in the overworld, with the data saved for it. */
	public ServerPlayer join(GameProfile profile, Minecraft client) {
		ServerPlayer player = new ServerPlayer(server, server.getLevel(Level.OVERWORLD), profile);
		Map<String, Object> data = saved.get(profile.id());
		if (data != null) {
			player.readAdditionalSaveData((key, fallback) -> (Boolean) data.getOrDefault(key, fallback));
		}
		player.connection = new ServerGamePacketListenerImpl(player, client);
		players.put(profile.id(), player);
		ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.connection, null, server);
		return player;
	}

	/** Host: a player leaves; its data is saved. */
	public void leave(ServerPlayer player) {
		Map<String, Object> data = new HashMap<>();
		player.addAdditionalSaveData(data::put);
		saved.put(player.getUUID(), data);
		players.remove(player.getUUID());
		player.remove();
		ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.connection, server);
	}

	/** Host: a dead player respawns as a new ServerPlayer on the same connection. */
	public ServerPlayer respawn(ServerPlayer old) {
		ServerPlayer player = new ServerPlayer(server, server.getLevel(Level.OVERWORLD), old.getGameProfile());
		player.permissionLevel = old.permissionLevel;
		player.connection = old.connection;
		player.connection.player = player;
		old.remove();
		ServerPlayerEvents.COPY_FROM.invoker().copyFromPlayer(old, player, false);
		players.put(player.getUUID(), player);
		return player;
	}
}
