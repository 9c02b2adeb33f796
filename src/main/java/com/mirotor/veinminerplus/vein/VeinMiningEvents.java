/*
 * Hooks the after-break event so that each block a server player breaks in a server world is
 * passed to VeinMiningService as the start of a possible vein. Breaks that are not by a server
 * player in a server world are ignored. With debug logging on, the player, position, block id and
 * state are logged first.
 */
package com.mirotor.veinminerplus.vein;

import com.mirotor.veinminerplus.VeinMinerPlus;
import com.mirotor.veinminerplus.config.VmpConfigManager;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public final class VeinMiningEvents {
    private VeinMiningEvents() {
    }

    public static void register() {
        PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, blockEntity) -> {
            // Both pattern matches must succeed, because the service takes a ServerLevel and a
            // ServerPlayer.
            if (world instanceof ServerLevel serverWorld && player instanceof ServerPlayer serverPlayer) {
                if (VmpConfigManager.get().general.debugLogging) {
                    VeinMinerPlus.LOGGER.info("VMP debug: block-break callback fired: player={}, pos={}, originalBlock={}, originalState={}",
                            serverPlayer.getGameProfile().name(),
                            pos,
                            BuiltInRegistries.BLOCK.getKey(state.getBlock()),
                            state);
                }
                // An immutable copy is passed so the service keeps a fixed position even if the
                // event's position object is mutable.
                VeinMiningService.onOriginalBroken(serverWorld, serverPlayer, pos.immutable(), state);
            }
        });
    }
}
