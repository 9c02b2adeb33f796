/*
 * Lets code read and set a player's vein-mining flag after casting the player to this type.
 */
package com.mirotor.veinminerplus.player;

public interface VmpPlayerData {
    boolean veinminerplus$isVeinMiningEnabled();

    void veinminerplus$setVeinMiningEnabled(boolean enabled);
}
