// Stand-in for Minecraft's Block: the tool and tier that mine it, and whether it carries a block entity.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
	public final String tool;
	public final int tier;
	public final boolean hasBlockEntity;
	private final BlockState defaultState = new BlockState(this);

	public Block(String tool, int tier, boolean hasBlockEntity) {
		this.tool = tool;
		this.tier = tier;
		this.hasBlockEntity = hasBlockEntity;
	}

	public BlockState defaultBlockState() {
		return defaultState;
	}

	@Override
	public String toString() {
		return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}";
	}
}
