// Stand-in for Minecraft's server: the overworld and the nether, a player list, commands, queued tasks and ticks.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

public class MinecraftServer {
	private final Map<ResourceKey<Level>, ServerLevel> levels = new HashMap<>();
	private final PlayerList playerList = new PlayerList(this);
	private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
	private List<Runnable> tasks = new ArrayList<>();
	/** Host: what the console was told. */
	public final List<String> console = new ArrayList<>();

	public MinecraftServer() {
		levels.put(Level.OVERWORLD, new ServerLevel(Level.OVERWORLD));
		levels.put(Level.NETHER, new ServerLevel(Level.NETHER));
	}

	public ServerLevel getLevel(ResourceKey<Level> key) {
		return levels.get(key);
	}

	public PlayerList getPlayerList() {
		return playerList;
	}

	public void execute(Runnable task) {
		tasks.add(task);
	}

	public void sendSystemMessage(Component message) {
		console.add(message.getString());
		System.out.println("[Server] " + message.getString());
	}

	/** Host: the server starts. */
	public void start() {
		CommandRegistrationCallback.EVENT.invoker().register(dispatcher, null, Commands.CommandSelection.INTEGRATED);
		ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
	}

	/** Host: the server stops. */
	public void stop() {
		ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
	}

	/** Host: one tick, the tasks queued before it, then the end-of-tick event. */
	public void tick() {
		List<Runnable> queued = tasks;
		tasks = new ArrayList<>();
		queued.forEach(Runnable::run);
		ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
	}

	/** Host: a command typed by a player, or by the console when the player is null. */
	public int runCommand(ServerPlayer player, String command) {
		CommandSourceStack source = new CommandSourceStack(this, player, player == null ? 4 : player.permissionLevel);
		try {
			return dispatcher.execute(command, source);
		} catch (IllegalArgumentException e) {
			source.sendSuccess(() -> Component.literal("Unknown or incomplete command"), false);
			return 0;
		}
	}
}
