/*
 * Tests blocks or items against a list of config strings. Plain entries are resolved to registry
 * objects once, when the matcher is built. Entries starting with "#" become tag keys that are
 * checked on every match. The two factories choose a registry adapter, so the same logic serves
 * both the block and item registries. Entries that are malformed, or that name an unknown registry
 * object, are logged and dropped, so bad input only makes the matcher match fewer things.
 */
package com.mirotor.veinminerplus.config;

import com.mirotor.veinminerplus.VeinMinerPlus;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class IdentifierMatcher<T> {
	/**
	 * Resolved registry objects; contains() scans this list, and a duplicate entry in the config
	 * is stored twice without harm.
	 */
	private final List<T> values = new ArrayList<>();
	/**
	 * Tag keys are not checked for existence, so a misspelled tag is kept and simply never
	 * matches.
	 */
	private final List<TagKey<T>> tags = new ArrayList<>();
	private final RegistryAccess<T> access;

	private IdentifierMatcher(RegistryAccess<T> access) {
		this.access = access;
	}

	public static IdentifierMatcher<Block> blocks(List<String> entries) {
		IdentifierMatcher<Block> matcher = new IdentifierMatcher<>(RegistryAccess.BLOCKS);
		matcher.addAll(entries);
		return matcher;
	}

	public static IdentifierMatcher<Item> items(List<String> entries) {
		IdentifierMatcher<Item> matcher = new IdentifierMatcher<>(RegistryAccess.ITEMS);
		matcher.addAll(entries);
		return matcher;
	}

	/**
	 * Direct hits are tried before the tag loop; a matcher with no valid entries always returns
	 * false.
	 */
	public boolean matches(T value) {
		if (values.contains(value)) return true;
		for (TagKey<T> tag : tags) {
			if (access.isIn(value, tag)) return true;
		}
		return false;
	}

	private void addAll(List<String> entries) {
		// A null list from the config yields an empty matcher rather than an error.
		if (entries == null) return;
		for (String raw : entries) add(raw);
	}

	private void add(String raw) {
		if (raw == null || raw.isBlank()) return;
		String trimmed = raw.trim();
		// Example: " #minecraft:pickaxes " is trimmed, marked as a tag, and parsed as
		// "minecraft:pickaxes".
		boolean tag = trimmed.startsWith("#");
		String idText = tag ? trimmed.substring(1) : trimmed;
		// tryParse returns null instead of throwing for text that is not a valid identifier, so
		// one bad entry cannot abort the whole list.
		Identifier id = Identifier.tryParse(idText);
		if (id == null) {
			VeinMinerPlus.LOGGER.warn("Invalid Vein Miner+ identifier ignored: {}", raw);
			return;
		}
		if (tag) {
			tags.add(access.tag(id));
		} else {
			Optional<T> value = access.get(id);
			if (value.isEmpty()) {
				VeinMinerPlus.LOGGER.warn("Unknown Vein Miner+ registry entry ignored: {}", raw);
			} else {
				values.add(value.get());
			}
		}
	}

	/**
	 * Adapter that hides which registry and tag namespace are used, so IdentifierMatcher never
	 * touches Block or Item registries directly.
	 */
	private interface RegistryAccess<T> {
		Optional<T> get(Identifier id);
		TagKey<T> tag(Identifier id);
		boolean isIn(T value, TagKey<T> tag);

		RegistryAccess<Block> BLOCKS = new RegistryAccess<>() {
			public Optional<Block> get(Identifier id) { return BuiltInRegistries.BLOCK.getOptional(id); }
			public TagKey<Block> tag(Identifier id) { return TagKey.create(Registries.BLOCK, id); }
			public boolean isIn(Block value, TagKey<Block> tag) { return BuiltInRegistries.BLOCK.wrapAsHolder(value).is(tag); }
		};

		RegistryAccess<Item> ITEMS = new RegistryAccess<>() {
			public Optional<Item> get(Identifier id) { return BuiltInRegistries.ITEM.getOptional(id); }
			public TagKey<Item> tag(Identifier id) { return TagKey.create(Registries.ITEM, id); }
			public boolean isIn(Item value, TagKey<Item> tag) { return BuiltInRegistries.ITEM.wrapAsHolder(value).is(tag); }
		};
	}
}
