// Stand-in for Minecraft's CommandSourceStack: who runs a command, at what permission level, and where answers go.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
	private final MinecraftServer server;
	private final ServerPlayer player;
	private final int permissions;

	public CommandSourceStack(MinecraftServer server, ServerPlayer player, int permissions) {
		this.server = server;
		this.player = player;
		this.permissions = permissions;
	}

	public ServerPlayer getPlayer() {
		return player;
	}

	public int permissions() {
		return permissions;
	}

	/**
	 * broadcastToOps is ignored in this stub, whereas Minecraft also relays such feedback to other
	 * operators and the server log.
	 */
	public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
		if (player != null) {
			player.sendSystemMessage(message.get());
		} else {
			server.sendSystemMessage(message.get());
		}
	}
}
