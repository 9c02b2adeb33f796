// Stand-in for Minecraft's Registry: values by identifier, and the tags that hold them.
package net.minecraft.core;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.Identifier;

public class Registry<T> {
	private final Map<Identifier, T> byId = new HashMap<>();
	private final Map<T, Identifier> ids = new HashMap<>();
	private final Map<Identifier, Set<T>> tags = new HashMap<>();

	/** Host: registers a value under minecraft:name, in the minecraft: tags named. */
	public <V extends T> V register(String name, V value, String... tagNames) {
		Identifier id = Identifier.fromNamespaceAndPath("minecraft", name);
		byId.put(id, value);
		ids.put(value, id);
		for (String tag : tagNames) {
			tags.computeIfAbsent(Identifier.fromNamespaceAndPath("minecraft", tag), key -> new HashSet<>()).add(value);
		}
		return value;
	}

	public Identifier getKey(T value) {
		return ids.get(value);
	}

	public Optional<T> getOptional(Identifier id) {
		return Optional.ofNullable(byId.get(id));
	}

	public Holder<T> wrapAsHolder(T value) {
		return tag -> tags.getOrDefault(tag.location(), Set.of()).contains(value);
	}
}
