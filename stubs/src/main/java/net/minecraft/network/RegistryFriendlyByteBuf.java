// Stand-in for Minecraft's packet buffer: bytes written, then read back in order.
package net.minecraft.network;

import java.io.ByteArrayOutputStream;

public class RegistryFriendlyByteBuf {
	private final ByteArrayOutputStream written = new ByteArrayOutputStream();
	private int readIndex;

	public void writeBoolean(boolean value) {
		written.write(value ? 1 : 0);
	}

	public boolean readBoolean() {
		return written.toByteArray()[readIndex++] != 0;
	}
}
