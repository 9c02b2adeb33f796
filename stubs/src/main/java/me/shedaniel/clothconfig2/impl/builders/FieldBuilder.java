// Stand-in for Cloth Config's field builders and the entries they build: a label, a value the player edits, and its save consumer.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

public class FieldBuilder<T> {
	public final Component label;
	public T value;
	private Consumer<T> saveConsumer = value -> {
	};

	public FieldBuilder(Component label, T value) {
		this.label = label;
		this.value = value;
	}

	// Tooltips, reset values and ranges are only shown by Cloth's widgets; nothing here draws them.
	public FieldBuilder<T> setTooltip(Component... tooltip) {
		return this;
	}

	public FieldBuilder<T> setDefaultValue(T defaultValue) {
		return this;
	}

	public FieldBuilder<T> setMin(T min) {
		return this;
	}

	public FieldBuilder<T> setMax(T max) {
		return this;
	}

	public FieldBuilder<T> setSaveConsumer(Consumer<T> saveConsumer) {
		this.saveConsumer = saveConsumer;
		return this;
	}

	public FieldBuilder<T> build() {
		return this;
	}

	/** Host: Cloth's Save button hands the entry's value to its save consumer. */
	public void save() {
		saveConsumer.accept(value);
	}
}
