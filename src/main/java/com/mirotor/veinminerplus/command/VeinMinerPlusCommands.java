/*
 * Registers one command tree under two root names, "veinminerplus" and "vmp". Each subcommand
 * hands its work to the networking, player-data, config or vein-service helpers and reports back
 * through the notifier. Subcommands that act on a player return 0 when the source has no player,
 * such as the server console, and return 1 otherwise. Only "reload" carries a permission check
 * (gamemaster level); it reloads the config file and then cancels every running vein operation.
 */
package com.mirotor.veinminerplus.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mirotor.veinminerplus.config.VmpConfigManager;
import com.mirotor.veinminerplus.network.VmpNetworking;
import com.mirotor.veinminerplus.notification.VmpNotifier;
import com.mirotor.veinminerplus.player.VmpPlayerData;
import com.mirotor.veinminerplus.vein.VeinMiningService;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class VeinMinerPlusCommands {
	private VeinMinerPlusCommands() {
	}

	/**
	 * Hooks the command-registration event so both roots are added each time the dispatcher is
	 * built; call this during mod setup, before the server's commands are registered.
	 */
	public static void register() {
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
			registerRoot(dispatcher, "veinminerplus");
			registerRoot(dispatcher, "vmp");
		});
	}

	/**
	 * Builds the full subtree for one root; because it runs once per literal, "vmp" is an
	 * independent copy of the tree rather than a redirect to "veinminerplus".
	 */
	private static void registerRoot(CommandDispatcher<CommandSourceStack> dispatcher, String literal) {
		// The requires() filter on "reload" hides that branch from sources below gamemaster
		// permission, so they can neither run nor tab-complete it.
		dispatcher.register(Commands.literal(literal)
				.then(Commands.literal("toggle").executes(ctx -> toggle(ctx.getSource())))
				.then(Commands.literal("status").executes(ctx -> status(ctx.getSource())))
				.then(Commands.literal("reload")
						.requires(src -> Commands.LEVEL_GAMEMASTERS.check(src.permissions()))
						.executes(ctx -> reload(ctx.getSource())))
				.then(Commands.literal("config").executes(ctx -> config(ctx.getSource())))
				.then(Commands.literal("cancel").executes(ctx -> cancel(ctx.getSource())))
				.then(Commands.literal("debug").executes(ctx -> debug(ctx.getSource()))));
	}

	/**
	 * Delegates to the networking layer, which owns the actual flip of the player's enabled flag.
	 */
	private static int toggle(CommandSourceStack source) {
		ServerPlayer player = source.getPlayer();
		if (player == null) return 0;
		VmpNetworking.toggle(player);
		return 1;
	}

	private static int status(CommandSourceStack source) {
		ServerPlayer player = source.getPlayer();
		if (player == null) return 0;
		// The cast assumes every ServerPlayer also implements VmpPlayerData; if one did not, this
		// line would throw ClassCastException.
		boolean enabled = ((VmpPlayerData) player).veinminerplus$isVeinMiningEnabled();
		VmpNotifier.command(source, Component.translatable(enabled
				? "text.veinminerplus.status.enabled" : "text.veinminerplus.status.disabled"));
		return 1;
	}

	private static int reload(CommandSourceStack source) {
		// Load comes first so that cancelAll() runs against the freshly sanitized settings, and no
		// operation started under the old config keeps running.
		VmpConfigManager.load();
		VeinMiningService.cancelAll();
		VmpNotifier.command(source, Component.translatable("text.veinminerplus.reloaded"));
		return 1;
	}

	private static int config(CommandSourceStack source) {
		// Only sends a translated message; it changes no state.
		VmpNotifier.command(source, Component.translatable("commands.veinminerplus.config"));
		return 1;
	}

	private static int cancel(CommandSourceStack source) {
		ServerPlayer player = source.getPlayer();
		if (player == null) return 0;
		// The "cancelled" message is sent whether or not the player had an operation running.
		VeinMiningService.cancel(player.getUUID());
		VmpNotifier.player(player, "text.veinminerplus.cancelled");
		return 1;
	}

	private static int debug(CommandSourceStack source) {
		ServerPlayer player = source.getPlayer();
		if (player == null) return 0;
		// debugLook() returns ready-made lines, and each one is sent as a separate command
		// feedback message.
		for (Component line : VeinMiningService.debugLook(player)) {
			VmpNotifier.command(source, line);
		}
		return 1;
	}
}
