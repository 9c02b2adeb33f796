// Stand-in for Minecraft's built-in block and item registries.
package net.minecraft.core.registries;

import java.util.Objects;

import net.minecraft.core.Registry;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BuiltInRegistries {
	public static final Registry<Block> BLOCK = new Registry<>();
	public static final Registry<Item> ITEM = new Registry<>();

	static {
		// Bootstrap, as the game does: reading these registers every block and item.
		Objects.hash(Blocks.AIR, Items.AIR);
	}
}
