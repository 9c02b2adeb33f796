// Stand-in for Minecraft's Vec3i: three whole coordinates.
package net.minecraft.core;

import java.util.Objects;

public class Vec3i {
	private final int x;
	private final int y;
	private final int z;

	public Vec3i(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}

	public double distSqr(Vec3i other) {
		double dx = x - other.x;
		double dy = y - other.y;
		double dz = z - other.z;
		return dx * dx + dy * dy + dz * dz;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Vec3i v && x == v.x && y == v.y && z == v.z;
	}

	@Override
	public int hashCode() {
		// Minecraft's Vec3i hashes with its own formula, so its hash values differ from these.
		return Objects.hash(x, y, z);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{x=" + x + ", y=" + y + ", z=" + z + "}";
	}
}
