// Stand-in for Minecraft's Player: profile, main hand, exhaustion and where it looks.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public abstract class Player extends Entity {
	private final GameProfile profile;
	private ItemStack mainHand = ItemStack.EMPTY;
	private double[] eye = {0, 0, 0};
	private double[] look = {0, 0, 1};
	public float exhaustion;

	protected Player(Level level, GameProfile profile) {
		super(level, profile.id());
		this.profile = profile;
	}

	public GameProfile getGameProfile() {
		return profile;
	}

	public abstract boolean isCreative();

	public ItemStack getMainHandItem() {
		return mainHand;
	}

	/** Host: puts a stack in the main hand. */
	public void setMainHandItem(ItemStack stack) {
		this.mainHand = stack;
	}

	public void causeFoodExhaustion(float amount) {
		exhaustion += amount;
	}

	/** Host: the eye's position and the direction it looks in. */
	public void lookAt(double x, double y, double z, double dx, double dy, double dz) {
		double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
		this.eye = new double[] {x, y, z};
		this.look = new double[] {dx / length, dy / length, dz / length};
	}

	/**
	 * This stub ignores partialTick and includeFluids and steps along the ray in 0.05 increments
	 * until any non-air block, unlike Minecraft, whose pick ray-casts precisely and uses both.
	 */
	public HitResult pick(double range, float partialTick, boolean includeFluids) {
		for (double distance = 0; distance <= range; distance += 0.05D) {
			BlockPos pos = new BlockPos((int) Math.floor(eye[0] + look[0] * distance), (int) Math.floor(eye[1] + look[1] * distance), (int) Math.floor(eye[2] + look[2] * distance));
			if (level().getBlockState(pos).getBlock() != Blocks.AIR) {
				return new BlockHitResult(pos);
			}
		}
		return new HitResult(HitResult.Type.MISS);
	}
}
