/*
 * Sends player-facing messages according to the configured notification mode: NONE drops them,
 * ACTION_BAR shows them as an overlay, and any other mode sends a chat system message. Command
 * feedback ignores the mode.
 */
package com.mirotor.veinminerplus.notification;

import com.mirotor.veinminerplus.config.VmpConfig;
import com.mirotor.veinminerplus.config.VmpConfigManager;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class VmpNotifier {
    private VmpNotifier() {
    }

    public static void player(ServerPlayer player, String translationKey) {
        player(player, Component.translatable(translationKey));
    }

    public static void player(ServerPlayer player, Component message) {
        // The mode is read from VmpConfigManager on every call rather than cached.
        VmpConfig.NotificationMode mode = VmpConfigManager.get().notifications.mode;
        if (mode == VmpConfig.NotificationMode.NONE) {
            return;
        }
        if (mode == VmpConfig.NotificationMode.ACTION_BAR) {
            player.sendOverlayMessage(message);
        } else {
            player.sendSystemMessage(message);
        }
    }

    public static void command(CommandSourceStack source, Component message) {
        // The false flag means the feedback is not broadcast to other operators.
        source.sendSuccess(() -> message, false);
    }
}
