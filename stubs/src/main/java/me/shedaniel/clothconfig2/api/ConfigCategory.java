// Stand-in for Cloth Config's ConfigCategory: a named list of entries.
package me.shedaniel.clothconfig2.api;

import java.util.ArrayList;
import java.util.List;

import me.shedaniel.clothconfig2.impl.builders.FieldBuilder;
import net.minecraft.network.chat.Component;

public class ConfigCategory {
	public final Component name;
	public final List<FieldBuilder<?>> entries = new ArrayList<>();

	public ConfigCategory(Component name) {
		this.name = name;
	}

	/**
	 * This takes builders here; Cloth's addEntry takes built entries.
	 */
	public ConfigCategory addEntry(FieldBuilder<?> entry) {
		entries.add(entry);
		return this;
	}
}
