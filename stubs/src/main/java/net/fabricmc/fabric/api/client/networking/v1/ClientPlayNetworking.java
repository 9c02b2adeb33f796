// Stand-in for Fabric API's client play networking over the in-memory connection.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public final class ClientPlayNetworking {
	private static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

	private ClientPlayNetworking() {
	}

	public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
		return RECEIVERS.putIfAbsent(type, handler) == null;
	}

	public static void send(CustomPacketPayload payload) {
		ServerGamePacketListenerImpl connection = Minecraft.getInstance().getConnection();
		if (connection == null) {
			throw new IllegalStateException("Cannot send packets when not in game!");
		}
		// The payload reaches the server's receiver within this call, whereas Fabric API queues it
		// on the network connection.
		ServerPlayNetworking.receive(connection.player, PayloadTypeRegistry.serverboundPlay().transfer(payload));
	}

	/** Host: whether this client has a receiver for the type. */
	public static boolean hasReceiver(CustomPacketPayload.Type<?> type) {
		return RECEIVERS.containsKey(type);
	}

	/** Host: a payload that reached the client from the server. */
	@SuppressWarnings("unchecked")
	public static void receive(Minecraft client, CustomPacketPayload payload) {
		PlayPayloadHandler<CustomPacketPayload> handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(payload.type());
		if (handler != null) {
			handler.receive(payload, new Context(client));
		}
	}

	public interface PlayPayloadHandler<T extends CustomPacketPayload> {
		void receive(T payload, Context context);
	}

	/**
	 * This stub's context carries only the client, whereas Fabric API's context also offers the
	 * player and a response sender.
	 */
	public record Context(Minecraft client) {
	}
}
