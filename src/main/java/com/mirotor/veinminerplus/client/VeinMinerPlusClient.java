/*
 * Client entry point: registers a toggle key, grave accent by default, whose presses are sent to
 * the server as a TogglePayload on each client tick, and stores the enabled state that the server
 * reports in SyncPayload in syncedPlayerEnabled.
 */
package com.mirotor.veinminerplus.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mirotor.veinminerplus.VeinMinerPlus;
import com.mirotor.veinminerplus.network.VmpNetworking;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;

import org.lwjgl.glfw.GLFW;

public class VeinMinerPlusClient implements ClientModInitializer {
    private static final KeyMapping.Category CATEGORY = KeyMapping.Category.register(Identifier.fromNamespaceAndPath(VeinMinerPlus.MOD_ID, "main"));
    private static KeyMapping toggleKey;
    /**
     * Stays true until the first SyncPayload arrives.
     */
    public static boolean syncedPlayerEnabled = true;

    @Override
    public void onInitializeClient() {
        toggleKey = KeyMappingHelper.registerKeyMapping(new KeyMapping("key.veinminerplus.toggle", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_GRAVE_ACCENT, CATEGORY));

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // consumeClick returns true once per queued press, so several presses in one tick send
            // several toggles, and presses made without a connection are drained and dropped.
            while (toggleKey.consumeClick()) {
                if (client.getConnection() != null) ClientPlayNetworking.send(new VmpNetworking.TogglePayload());
            }
        });

        // execute moves the write onto the client thread.
        ClientPlayNetworking.registerGlobalReceiver(VmpNetworking.SyncPayload.TYPE, (payload, context) -> context.client().execute(() -> syncedPlayerEnabled = payload.enabled()));
    }
}
