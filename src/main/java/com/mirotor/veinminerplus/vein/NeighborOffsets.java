/*
 * Precomputes the neighbour offsets around a block for each connectivity mode. collect keeps the
 * offsets of the 3×3×3 cube that have one to maxAxes non-zero axes, which gives 6, 18 and 26
 * entries, and forMode hands back one of these shared, unmodifiable lists.
 */
package com.mirotor.veinminerplus.vein;

import com.mirotor.veinminerplus.config.VmpConfig;

import java.util.ArrayList;
import java.util.List;

public final class NeighborOffsets {
	private static final List<Offset> FACES = collect(1);
	private static final List<Offset> FACES_AND_EDGES = collect(2);
	private static final List<Offset> ALL_26 = collect(3);

	private NeighborOffsets() {
	}

	public static List<Offset> forMode(VmpConfig.ConnectivityMode mode) {
		return switch (mode) {
			case FACES_ONLY -> FACES;
			case FACES_AND_EDGES -> FACES_AND_EDGES;
			case ALL_26 -> ALL_26;
		};
	}

	// Offsets whose number of non-zero axes is at most maxAxes: 1 gives faces, 2 adds edges, 3 adds corners.
	private static List<Offset> collect(int maxAxes) {
		List<Offset> offsets = new ArrayList<>();
		for (int x = -1; x <= 1; x++) {
			for (int y = -1; y <= 1; y++) {
				for (int z = -1; z <= 1; z++) {
					// For example, (1,0,-1) gives axes 2, so it lands in FACES_AND_EDGES and
					// ALL_26 but not in FACES, while (0,0,0) gives 0 and is always skipped.
					int axes = Math.abs(x) + Math.abs(y) + Math.abs(z);
					if (axes > 0 && axes <= maxAxes) {
						offsets.add(new Offset(x, y, z));
					}
				}
			}
		}
		// The copy is unmodifiable, so callers that share the static lists cannot alter them.
		return List.copyOf(offsets);
	}

	public record Offset(int x, int y, int z) {
	}
}
