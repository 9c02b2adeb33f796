// Stand-in for Cloth Config's ConfigEntryBuilder: one generic field builder serves every kind of entry.
package me.shedaniel.clothconfig2.api;

import java.util.List;

import me.shedaniel.clothconfig2.impl.builders.FieldBuilder;
import net.minecraft.network.chat.Component;

public class ConfigEntryBuilder {
	public FieldBuilder<Boolean> startBooleanToggle(Component label, boolean value) {
		return new FieldBuilder<>(label, value);
	}

	/**
	 * The enum class is ignored in this stub, whereas Cloth Config uses it to list the values the
	 * selector cycles through.
	 */
	public <E extends Enum<E>> FieldBuilder<E> startEnumSelector(Component label, Class<E> type, E value) {
		return new FieldBuilder<>(label, value);
	}

	public FieldBuilder<List<String>> startStrList(Component label, List<String> value) {
		return new FieldBuilder<>(label, value);
	}

	public FieldBuilder<Integer> startIntField(Component label, int value) {
		return new FieldBuilder<>(label, value);
	}

	public FieldBuilder<Float> startFloatField(Component label, float value) {
		return new FieldBuilder<>(label, value);
	}

	public FieldBuilder<Component> startTextDescription(Component text) {
		return new FieldBuilder<>(text, text);
	}
}
