// Stand-in for Cloth Config's screen: its title, its categories in order, and the Save button.
package me.shedaniel.clothconfig2.gui;

import java.util.List;

import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.impl.builders.FieldBuilder;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ClothConfigScreen extends Screen {
	public final List<ConfigCategory> categories;
	private final Runnable savingRunnable;

	public ClothConfigScreen(Component title, List<ConfigCategory> categories, Runnable savingRunnable) {
		super(title);
		this.categories = List.copyOf(categories);
		this.savingRunnable = savingRunnable;
	}

	/** Host: the Save button. */
	public void save() {
		for (ConfigCategory category : categories) {
			category.entries.forEach(FieldBuilder::save);
		}
		savingRunnable.run();
	}
}
