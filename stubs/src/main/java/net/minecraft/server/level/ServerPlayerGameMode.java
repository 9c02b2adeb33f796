// Stand-in for Minecraft's ServerPlayerGameMode: a player breaks a block, wearing the tool, and Fabric's break event fires.
package net.minecraft.server.level;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ServerPlayerGameMode {
	private final ServerPlayer player;

	public ServerPlayerGameMode(ServerPlayer player) {
		this.player = player;
	}

	public boolean destroyBlock(BlockPos pos) {
		ServerLevel level = player.level();
		BlockState state = level.getBlockState(pos);
		if (state.getBlock() == Blocks.AIR) {
			return false;
		}
		BlockEntity blockEntity = level.getBlockEntity(pos);
		level.setBlock(pos, Blocks.AIR.defaultBlockState());
		ItemStack tool = player.getMainHandItem();
		// Any non-air block costs one point of durability here and nothing drops, whereas in
		// Minecraft the tool decides the damage and the block drops its loot.
		if (!player.isCreative() && tool.isDamageableItem()) {
			tool.setDamageValue(tool.getDamageValue() + 1);
			if (tool.getDamageValue() >= tool.getMaxDamage()) {
				player.setMainHandItem(ItemStack.EMPTY);
			}
		}
		// Fabric's cancellable BEFORE break event is never fired in this stub, only AFTER.
		PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(level, player, pos, state, blockEntity);
		return true;
	}
}
