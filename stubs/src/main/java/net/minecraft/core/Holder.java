// Stand-in for Minecraft's Holder: a registered value, asked about its tags.
package net.minecraft.core;

import net.minecraft.tags.TagKey;

public interface Holder<T> {
	boolean is(TagKey<T> tag);
}
