// Stand-in for Fabric API's server play networking over the in-memory connection.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
	private static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

	private ServerPlayNetworking() {
	}

	public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
		return RECEIVERS.putIfAbsent(type, handler) == null;
	}

	public static boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
		return player.connection.client != null && ClientPlayNetworking.hasReceiver(type);
	}

	public static void send(ServerPlayer player, CustomPacketPayload payload) {
		// The payload is handled by the client's receiver within this call, not queued on the
		// connection as in Fabric API.
		ClientPlayNetworking.receive(player.connection.client, PayloadTypeRegistry.clientboundPlay().transfer(payload));
	}

	/** Host: a payload that reached the server from this player's client. */
	@SuppressWarnings("unchecked")
	public static void receive(ServerPlayer player, CustomPacketPayload payload) {
		PlayPayloadHandler<CustomPacketPayload> handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(payload.type());
		if (handler != null) {
			handler.receive(payload, new Context(player.server, player));
		}
	}

	public interface PlayPayloadHandler<T extends CustomPacketPayload> {
		void receive(T payload, Context context);
	}

	/**
	 * Only the server and player are carried here, whereas Fabric API's context also has a
	 * response sender.
	 */
	public record Context(MinecraftServer server, ServerPlayer player) {
	}
}
