// Stand-in for Minecraft's Commands: literal nodes and the permission check for game masters.
package net.minecraft.commands;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

public final class Commands {
	public static final PermissionCheck LEVEL_GAMEMASTERS = new PermissionCheck(2);

	private Commands() {
	}

	public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
		return LiteralArgumentBuilder.literal(name);
	}

	public record PermissionCheck(int level) {
		public boolean check(int permissions) {
			return permissions >= level;
		}
	}

	public enum CommandSelection { INTEGRATED }
}
