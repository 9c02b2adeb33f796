// Stand-in for Fabric API's server player events.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayerEvents {
	public static final Event<CopyFrom> COPY_FROM = new Event<>(listeners -> (oldPlayer, newPlayer, alive) -> listeners.forEach(l -> l.copyFromPlayer(oldPlayer, newPlayer, alive)));

	public interface CopyFrom {
		void copyFromPlayer(ServerPlayer oldPlayer, ServerPlayer newPlayer, boolean alive);
	}
}
