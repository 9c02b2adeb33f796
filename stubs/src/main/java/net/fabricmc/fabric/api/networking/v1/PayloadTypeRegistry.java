// Stand-in for Fabric API's PayloadTypeRegistry: the codec of each payload type, one registry a direction.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class PayloadTypeRegistry {
	private static final PayloadTypeRegistry SERVERBOUND = new PayloadTypeRegistry();
	private static final PayloadTypeRegistry CLIENTBOUND = new PayloadTypeRegistry();
	private final Map<CustomPacketPayload.Type<?>, StreamCodec<? super RegistryFriendlyByteBuf, ?>> codecs = new HashMap<>();

	public static PayloadTypeRegistry serverboundPlay() {
		return SERVERBOUND;
	}

	public static PayloadTypeRegistry clientboundPlay() {
		return CLIENTBOUND;
	}

	public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
		codecs.put(type, codec);
	}

	/** Host: the payload as it comes out of the connection, encoded and decoded with its registered codec. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public CustomPacketPayload transfer(CustomPacketPayload payload) {
		StreamCodec codec = codecs.get(payload.type());
		if (codec == null) {
			throw new IllegalStateException("No codec registered for payload " + payload.type().id());
		}
		RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
		codec.encode(buffer, payload);
		return (CustomPacketPayload) codec.decode(buffer);
	}
}
