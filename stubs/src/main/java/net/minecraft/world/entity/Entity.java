// Stand-in for Minecraft's Entity: its id, level, tags, sneaking, and whether it is alive.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.world.level.Level;

public abstract class Entity {
	private final UUID uuid;
	private final Set<String> tags = new HashSet<>();
	private Level level;
	private boolean removed;
	private boolean dead;
	private boolean shiftKeyDown;

	protected Entity(Level level, UUID uuid) {
		this.level = level;
		this.uuid = uuid;
	}

	public UUID getUUID() {
		return uuid;
	}

	public Level level() {
		return level;
	}

	public Set<String> entityTags() {
		return tags;
	}

	public boolean isShiftKeyDown() {
		return shiftKeyDown;
	}

	public boolean isRemoved() {
		return removed;
	}

	public boolean isAlive() {
		return !removed && !dead;
	}

	/** Host: the player holds or lets go of sneak. */
	public void setShiftKeyDown(boolean shiftKeyDown) {
		this.shiftKeyDown = shiftKeyDown;
	}

	/** Host: moves the entity to another level. */
	public void teleportTo(Level level) {
		this.level = level;
	}

	/** Host: the entity dies. */
	public void kill() {
		this.dead = true;
	}

	/** Host: the entity leaves the world. */
	public void remove() {
		this.removed = true;
	}
}
