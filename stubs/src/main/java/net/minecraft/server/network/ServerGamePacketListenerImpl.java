// Stand-in for Minecraft's server play connection: an in-memory link from a player to its client (null for a client without the mod).
package net.minecraft.server.network;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
	public ServerPlayer player;
	public final Minecraft client;

	public ServerGamePacketListenerImpl(ServerPlayer player, Minecraft client) {
		this.player = player;
		this.client = client;
	}
}
