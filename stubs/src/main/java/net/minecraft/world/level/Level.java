// Stand-in for Minecraft's Level: blocks in a map, air elsewhere, loaded inside build height.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class Level {
	public static final ResourceKey<Level> OVERWORLD = new ResourceKey<>(Identifier.fromNamespaceAndPath("minecraft", "overworld"));
	public static final ResourceKey<Level> NETHER = new ResourceKey<>(Identifier.fromNamespaceAndPath("minecraft", "the_nether"));
	private final ResourceKey<Level> dimension;
	private final Map<BlockPos, BlockState> blocks = new HashMap<>();

	public Level(ResourceKey<Level> dimension) {
		this.dimension = dimension;
	}

	public ResourceKey<Level> dimension() {
		return dimension;
	}

	public BlockState getBlockState(BlockPos pos) {
		return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
	}

	/** Host: places a block; air removes it. */
	public void setBlock(BlockPos pos, BlockState state) {
		if (state.getBlock() == Blocks.AIR) {
			blocks.remove(pos);
		} else {
			blocks.put(pos.immutable(), state);
		}
	}

	/**
	 * Checks only the build height, not whether a chunk is loaded as Minecraft does.
	 */
	public boolean isLoaded(BlockPos pos) {
		return pos.getY() >= -64 && pos.getY() <= 319;
	}

	/**
	 * Gives a new object on each call, unlike Minecraft's stored one.
	 */
	public BlockEntity getBlockEntity(BlockPos pos) {
		return getBlockState(pos).getBlock().hasBlockEntity ? new BlockEntity() : null;
	}
}
