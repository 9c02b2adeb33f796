// Stand-in for Minecraft's Identifier: a namespace and a path of the characters Minecraft allows.
package net.minecraft.resources;

public record Identifier(String namespace, String path) {
	public static Identifier fromNamespaceAndPath(String namespace, String path) {
		Identifier id = tryParse(namespace + ":" + path);
		if (id == null) {
			// Minecraft throws its own exception type here, not IllegalArgumentException.
			throw new IllegalArgumentException("Invalid identifier " + namespace + ":" + path);
		}
		return id;
	}

	public static Identifier tryParse(String text) {
		int colon = text.indexOf(':');
		String namespace = colon < 1 ? "minecraft" : text.substring(0, colon);
		String path = text.substring(colon + 1);
		return namespace.matches("[a-z0-9_.-]+") && path.matches("[a-z0-9_./-]*") ? new Identifier(namespace, path) : null;
	}

	@Override
	public String toString() {
		return namespace + ":" + path;
	}
}
