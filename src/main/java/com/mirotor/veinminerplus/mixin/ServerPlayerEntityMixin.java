/*
 * Gives each server player a vein-mining on/off flag and exposes it through VmpPlayerData, so
 * other code can cast a ServerPlayer to read or flip it. The flag is written into the player's
 * save data under the key "VeinMinerPlusEnabled" and read back on load. When the player object is
 * created, the flag starts from the config default.
 */
package com.mirotor.veinminerplus.mixin;

import com.mojang.authlib.GameProfile;
import com.mirotor.veinminerplus.config.VmpConfigManager;
import com.mirotor.veinminerplus.player.VmpPlayerData;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerPlayer.class)
public abstract class ServerPlayerEntityMixin extends Player implements VmpPlayerData {
    /**
     * Set from the config when the player object is constructed, so a player whose save lacks the
     * flag uses the default in effect at that moment.
     */
    @Unique
    private boolean veinminerplus$enabled = VmpConfigManager.get().general.defaultPlayerEnabled;

    public ServerPlayerEntityMixin(Level world, GameProfile profile) {
        super(world, profile);
    }

    /**
     * Runs after the vanilla save data is written and appends the flag to the same output.
     */
    @Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
    private void veinminerplus$writeData(ValueOutput output, CallbackInfo ci) {
        output.putBoolean("VeinMinerPlusEnabled", this.veinminerplus$enabled);
    }

    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void veinminerplus$readData(ValueInput input, CallbackInfo ci) {
        // A save without the key falls back to the current config default, not to false.
        this.veinminerplus$enabled = input.getBooleanOr("VeinMinerPlusEnabled", VmpConfigManager.get().general.defaultPlayerEnabled);
    }

    @Override
    public boolean veinminerplus$isVeinMiningEnabled() {
        return this.veinminerplus$enabled;
    }

    @Override
    public void veinminerplus$setVeinMiningEnabled(boolean enabled) {
        this.veinminerplus$enabled = enabled;
    }
}
