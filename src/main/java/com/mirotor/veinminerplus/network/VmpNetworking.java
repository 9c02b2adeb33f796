/*
 * Sets up the client-server toggle protocol: an empty toggle payload the client sends and a
 * one-boolean sync payload the server sends back. A received toggle is moved onto the server
 * executor and rate-limited per player UUID. It then flips the flag held through VmpPlayerData,
 * notifies the player and pushes the new state back. Joining players get a sync at once, and their
 * cooldown entry is dropped on disconnect. registerServerReceivers must run before any payload can
 * be sent or received.
 */
package com.mirotor.veinminerplus.network;

import com.mirotor.veinminerplus.VeinMinerPlus;
import com.mirotor.veinminerplus.notification.VmpNotifier;
import com.mirotor.veinminerplus.player.VmpPlayerData;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

public final class VmpNetworking {
    public static final Identifier TOGGLE_ID = Identifier.fromNamespaceAndPath(VeinMinerPlus.MOD_ID, "toggle");
    public static final Identifier SYNC_ID = Identifier.fromNamespaceAndPath(VeinMinerPlus.MOD_ID, "sync");
    /**
     * Minimum gap between accepted toggle packets from one player. Example: with toggles at 1000
     * ms and 1200 ms, 200 < 250, so the second is ignored; a toggle at 1250 ms would pass.
     */
    private static final long TOGGLE_COOLDOWN_MS = 250L;
    private static final TogglePayload TOGGLE_PAYLOAD = new TogglePayload();
    /**
     * Last accepted toggle time per player UUID, read and written by toggleFromPacket and cleared
     * on disconnect.
     */
    private static final Map<UUID, Long> LAST_TOGGLE_MS = new HashMap<>();

    private VmpNetworking() {
    }

    public static void registerServerReceivers() {
        PayloadTypeRegistry.serverboundPlay().register(TogglePayload.TYPE, TogglePayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(SyncPayload.TYPE, SyncPayload.CODEC);

        // The handler is queued on the server executor, so the flag, the notification and the sync
        // happen on the server thread.
        ServerPlayNetworking.registerGlobalReceiver(TogglePayload.TYPE, (payload, context) -> context.server().execute(() -> toggleFromPacket(context.player())));
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> sendSync(handler.player));
        // Removing the entry keeps the map from holding a timestamp for every player who ever
        // toggled.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> LAST_TOGGLE_MS.remove(handler.player.getUUID()));
    }

    private static void toggleFromPacket(ServerPlayer player) {
        long now = System.currentTimeMillis();
        // A player with no entry defaults to 0, so their first toggle passes the cooldown check.
        long last = LAST_TOGGLE_MS.getOrDefault(player.getUUID(), 0L);
        if (now - last < TOGGLE_COOLDOWN_MS) {
            return;
        }
        // The timestamp is recorded only for accepted toggles, so packets dropped during the
        // cooldown don't extend it.
        LAST_TOGGLE_MS.put(player.getUUID(), now);
        toggle(player);
    }

    /**
     * Unlike the packet path, this has no cooldown. It inverts the stored flag, tells the player
     * the new state and syncs it.
     */
    public static void toggle(ServerPlayer player) {
        VmpPlayerData data = (VmpPlayerData) player;
        boolean enabled = !data.veinminerplus$isVeinMiningEnabled();
        data.veinminerplus$setVeinMiningEnabled(enabled);
        VmpNotifier.player(player, enabled ? "text.veinminerplus.enabled" : "text.veinminerplus.disabled");
        sendSync(player);
    }

    public static void sendSync(ServerPlayer player) {
        // If the client has not registered the sync channel, nothing is sent.
        if (!ServerPlayNetworking.canSend(player, SyncPayload.TYPE)) {
            return;
        }
        ServerPlayNetworking.send(player, new SyncPayload(((VmpPlayerData) player).veinminerplus$isVeinMiningEnabled()));
    }

    public record TogglePayload() implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<TogglePayload> TYPE = new CustomPacketPayload.Type<>(TOGGLE_ID);
        /**
         * The toggle carries no data, so the unit codec writes nothing and decodes to a fixed
         * instance.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, TogglePayload> CODEC = StreamCodec.unit(new TogglePayload()).cast();

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public record SyncPayload(boolean enabled) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<SyncPayload> TYPE = new CustomPacketPayload.Type<>(SYNC_ID);
        /**
         * The whole sync payload is the flag, encoded as a single boolean.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, SyncPayload> CODEC = ByteBufCodecs.BOOL.map(SyncPayload::new, SyncPayload::enabled).cast();

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}
