/*
 * Finds the blocks connected to a broken block that share its ore group, using a breadth-first
 * walk over neighbour offsets chosen by the configured connectivity mode. The walk is limited to a
 * cube around the origin and to a cap on examined positions. The found positions, origin excluded,
 * are sorted by the configured break order and returned with a flag saying whether the cap cut the
 * walk short.
 */
package com.mirotor.veinminerplus.vein;

import com.mirotor.veinminerplus.VeinMinerPlus;
import com.mirotor.veinminerplus.config.VmpConfig;
import com.mirotor.veinminerplus.config.VmpConfigManager;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.OptionalInt;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

public final class VeinScanner {
	private VeinScanner() {
	}

	public static Result scan(ServerLevel level, BlockPos origin, BlockState originalState, VeinBlockMatcher matcher) {
		VmpConfig config = VmpConfigManager.get();
		OptionalInt group = matcher.groupFor(originalState);
		if (group.isEmpty()) {
			return Result.empty();
		}

		ArrayDeque<BlockPos> queue = new ArrayDeque<>();
		// Every examined neighbour is added here, matching or not, so maximumScanSize caps the
		// positions examined rather than the ore blocks found.
		Set<BlockPos> visited = new HashSet<>();
		List<BlockPos> found = new ArrayList<>();
		queue.add(origin.immutable());
		visited.add(origin.immutable());

		while (!queue.isEmpty() && visited.size() < config.veins.maximumScanSize) {
			BlockPos current = queue.removeFirst();

			for (NeighborOffsets.Offset offset : NeighborOffsets.forMode(config.veins.connectivityMode)) {
				BlockPos next = current.offset(offset.x(), offset.y(), offset.z());
				// withinRadius bounds a cube, not a sphere: a radius of 8 allows offsets of up to
				// 8 on each axis, a cube 17 blocks wide.
				if (visited.contains(next) || !withinRadius(origin, next, config.veins.searchRadius)) {
					continue;
				}
				visited.add(next.immutable());
				// Unloaded positions, and block entities unless allowed, stay visited but are
				// never expanded, so the vein does not spread through them.
				if (!level.isLoaded(next) || (!config.blocks.allowBlockEntities && level.getBlockEntity(next) != null)) {
					continue;
				}
				if (matcher.isInGroup(level.getBlockState(next), group.getAsInt())) {
					found.add(next.immutable());
					queue.add(next.immutable());
					// Breaks only the neighbour loop; the while condition then ends the walk.
					if (visited.size() >= config.veins.maximumScanSize) {
						break;
					}
				}
			}
		}

		// Stopping at the scan limit with found blocks still queued means the vein may extend beyond what was scanned.
		boolean scanLimited = !queue.isEmpty();
		if (scanLimited) {
			VeinMinerPlus.LOGGER.warn("Vein scan at {} stopped at configured scan limit {}", origin, config.veins.maximumScanSize);
		}
		sort(found, origin, config.veins.breakOrder);
		return new Result(found, scanLimited);
	}

	public static void sort(List<BlockPos> positions, BlockPos origin, VmpConfig.BreakOrder order) {
		Comparator<BlockPos> comparator = switch (order) {
			case CLOSEST_FIRST -> Comparator.comparingDouble(pos -> pos.distSqr(origin));
			case FURTHEST_FIRST -> Comparator.<BlockPos>comparingDouble(pos -> pos.distSqr(origin)).reversed();
			case LOWEST_FIRST -> Comparator.<BlockPos>comparingInt(Vec3i::getY)
				.thenComparingDouble(pos -> pos.distSqr(origin));
			case HIGHEST_FIRST -> Comparator.<BlockPos>comparingInt(Vec3i::getY).reversed()
				.thenComparingDouble(pos -> pos.distSqr(origin));
		};
		// Ties on the chosen key fall back to X and then Z, so the order is fixed: at equal
		// distance from the origin (0, 0, 0), position (0, 0, 1) comes before (1, 0, 0).
		positions.sort(comparator.thenComparingInt(Vec3i::getX).thenComparingInt(Vec3i::getZ));
	}

	private static boolean withinRadius(BlockPos origin, BlockPos pos, int radius) {
		return Math.abs(pos.getX() - origin.getX()) <= radius
			&& Math.abs(pos.getY() - origin.getY()) <= radius
			&& Math.abs(pos.getZ() - origin.getZ()) <= radius;
	}

	/**
	 * secondaryBlocks never contains the origin; empty() is used for a block with no ore group.
	 */
	public record Result(List<BlockPos> secondaryBlocks, boolean scanLimited) {
		public static Result empty() {
			return new Result(List.of(), false);
		}
	}
}
