// Stand-in for Minecraft's Item: the kind of tool, its tier and its durability.
package net.minecraft.world.item;

public class Item {
	public final String tool;
	public final int tier;
	public final int maxDamage;

	public Item(String tool, int tier, int maxDamage) {
		this.tool = tool;
		this.tier = tier;
		this.maxDamage = maxDamage;
	}
}
