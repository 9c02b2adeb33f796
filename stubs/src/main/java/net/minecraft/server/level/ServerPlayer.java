// Stand-in for Minecraft's ServerPlayer: game mode, connection, permission level, messages and saved data.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class ServerPlayer extends Player {
	public final MinecraftServer server;
	public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
	public ServerGamePacketListenerImpl connection;
	/** Host: what the player saw, resolved, in the action bar and in chat. */
	public final List<String> actionBar = new ArrayList<>();
	public final List<String> chat = new ArrayList<>();
	/** Host: creative mode and the permission level (0 unless opped). */
	public boolean creative;
	public int permissionLevel;

	public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
		super(level, profile);
		this.server = server;
	}

	@Override
	public ServerLevel level() {
		return (ServerLevel) super.level();
	}

	@Override
	public boolean isCreative() {
		return creative;
	}

	public void sendOverlayMessage(Component message) {
		actionBar.add(show("action bar", message));
	}

	public void sendSystemMessage(Component message) {
		chat.add(show("chat", message));
	}

	private String show(String where, Component message) {
		String text = message.getString();
		System.out.println("[" + getGameProfile().name() + ", " + where + "] " + text);
		return text;
	}

	// The game's own saved fields are not modelled; mods add theirs here.
	public void addAdditionalSaveData(ValueOutput output) {
	}

	public void readAdditionalSaveData(ValueInput input) {
	}
}
