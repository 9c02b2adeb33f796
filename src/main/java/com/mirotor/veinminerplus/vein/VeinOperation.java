/*
 * Holds one player's pending vein-mining job: the positions left to break, in the order they will
 * be taken, and the dimension and ore group they were scanned for. It also holds a tick countdown
 * that tick decrements and, in SEQUENTIAL mode, resets between batches. The positions are copied
 * into its own deque.
 */
package com.mirotor.veinminerplus.vein;

import com.mirotor.veinminerplus.config.VmpConfig;

import java.util.ArrayDeque;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public final class VeinOperation {
	public final UUID playerUuid;
	public final ResourceKey<Level> worldKey;
	public final BlockPos origin;
	public final int group;
	public final ArrayDeque<BlockPos> queue;
	public final VmpConfig.BreakMode mode;
	public int delay;

	public VeinOperation(UUID playerUuid, ResourceKey<Level> worldKey, BlockPos origin, int group, List<BlockPos> positions, VmpConfig.BreakMode mode) {
		this.playerUuid = playerUuid;
		this.worldKey = worldKey;
		this.origin = origin.immutable();
		this.group = group;
		this.queue = new ArrayDeque<>(positions);
		this.mode = mode;
	}
}
