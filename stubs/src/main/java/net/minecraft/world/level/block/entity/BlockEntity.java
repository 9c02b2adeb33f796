// Stand-in for Minecraft's BlockEntity: the extra object a block such as a chest carries; nothing of it is read here.
package net.minecraft.world.level.block.entity;

public class BlockEntity {
}
