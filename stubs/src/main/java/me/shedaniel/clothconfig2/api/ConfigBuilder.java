// Stand-in for Cloth Config's ConfigBuilder: a titled screen of categories and what saving runs.
package me.shedaniel.clothconfig2.api;

import java.util.ArrayList;
import java.util.List;

import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ConfigBuilder {
	private final List<ConfigCategory> categories = new ArrayList<>();
	private Component title;
	private Runnable savingRunnable = () -> {
	};

	public static ConfigBuilder create() {
		return new ConfigBuilder();
	}

	/**
	 * The parent is dropped here, while Cloth Config keeps it as the screen to return to when this
	 * one closes.
	 */
	public ConfigBuilder setParentScreen(Screen parent) {
		return this;
	}

	public ConfigBuilder setTitle(Component title) {
		this.title = title;
		return this;
	}

	public ConfigEntryBuilder entryBuilder() {
		return new ConfigEntryBuilder();
	}

	public ConfigCategory getOrCreateCategory(Component name) {
		for (ConfigCategory category : categories) {
			if (category.name.getString().equals(name.getString())) {
				return category;
			}
		}
		ConfigCategory category = new ConfigCategory(name);
		categories.add(category);
		return category;
	}

	public ConfigBuilder setSavingRunnable(Runnable savingRunnable) {
		this.savingRunnable = savingRunnable;
		return this;
	}

	public Screen build() {
		return new ClothConfigScreen(title, categories, savingRunnable);
	}
}
