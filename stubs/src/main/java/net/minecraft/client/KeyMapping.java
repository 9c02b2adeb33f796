// Stand-in for Minecraft's KeyMapping: a key, and the presses not yet consumed.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;

public class KeyMapping {
	/** Host: the mappings in the client's controls. */
	public static final List<KeyMapping> ALL = new ArrayList<>();
	private final int key;
	private int clicks;

	public KeyMapping(String name, InputConstants.Type type, int key, Category category) {
		this.key = key;
	}

	public boolean consumeClick() {
		if (clicks == 0) {
			return false;
		}
		clicks--;
		return true;
	}

	/** Host: a key press counts one click on each mapping bound to that key. */
	public static void press(int key) {
		for (KeyMapping mapping : ALL) {
			if (mapping.key == key) {
				mapping.clicks++;
			}
		}
	}

	public record Category(Identifier id) {
		public static Category register(Identifier id) {
			return new Category(id);
		}
	}
}
