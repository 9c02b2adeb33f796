// Stand-in for Minecraft's ItemStack: one item and the damage it has taken.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class ItemStack {
	public static final ItemStack EMPTY = new ItemStack(Items.AIR);
	private final Item item;
	private int damage;

	public ItemStack(Item item) {
		this.item = item;
	}

	public boolean isEmpty() {
		return item == Items.AIR;
	}

	public Item getItem() {
		return item;
	}

	public boolean isDamageableItem() {
		return item.maxDamage > 0;
	}

	public int getMaxDamage() {
		return item.maxDamage;
	}

	public int getDamageValue() {
		return damage;
	}

	/** Host: sets the damage, as wear or a command does. */
	public void setDamageValue(int damage) {
		this.damage = damage;
	}

	public boolean isCorrectToolForDrops(BlockState state) {
		Block block = state.getBlock();
		return item.tool != null && item.tool.equals(block.tool) && item.tier >= block.tier;
	}
}
