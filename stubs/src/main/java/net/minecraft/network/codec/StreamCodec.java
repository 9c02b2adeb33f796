// Stand-in for Minecraft's StreamCodec: writes a value to a buffer and reads it back.
package net.minecraft.network.codec;

import java.util.function.BiConsumer;
import java.util.function.Function;

public interface StreamCodec<B, V> {
	void encode(B buffer, V value);

	V decode(B buffer);

	static <B, V> StreamCodec<B, V> of(BiConsumer<B, V> encoder, Function<B, V> decoder) {
		return new StreamCodec<>() {
			@Override
			public void encode(B buffer, V value) {
				encoder.accept(buffer, value);
			}

			@Override
			public V decode(B buffer) {
				return decoder.apply(buffer);
			}
		};
	}

	/** Writes nothing and decodes the unit value; any other value is refused. */
	static <B, V> StreamCodec<B, V> unit(V unit) {
		return of((buffer, value) -> {
			if (!value.equals(unit)) {
				throw new IllegalStateException("Can't encode '" + value + "', expected '" + unit + "'");
			}
		}, buffer -> unit);
	}

	default <O> StreamCodec<B, O> map(Function<? super V, ? extends O> to, Function<? super O, ? extends V> from) {
		return of((buffer, value) -> encode(buffer, from.apply(value)), buffer -> to.apply(decode(buffer)));
	}

	@SuppressWarnings("unchecked")
	default <S extends B> StreamCodec<S, V> cast() {
		return (StreamCodec<S, V>) this;
	}
}
