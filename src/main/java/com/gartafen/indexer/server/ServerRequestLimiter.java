/*
 * Throttles each request type per player by remembering the game tick of the last accepted
 * request.
 */
package com.gartafen.indexer.server;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public final class ServerRequestLimiter {
    public enum RequestType {
        SEARCH(4),
        DEPOSIT(1),
        STOCK(5),
        CHECKLIST(20);

        /**
         * The minimum number of ticks between two accepted requests of this type from one player.
         */
        private final int cooldownTicks;

        RequestType(int cooldownTicks) {
            this.cooldownTicks = cooldownTicks;
        }
    }

    private static final Map<RequestType, Map<UUID, Long>> LAST_REQUESTS = new EnumMap<>(RequestType.class);

    static {
        for (RequestType type : RequestType.values()) {
            LAST_REQUESTS.put(type, new HashMap<>());
        }
    }

    public static boolean allow(ServerPlayer player, RequestType type) {
        long now = player.level().getGameTime();
        Map<UUID, Long> requests = LAST_REQUESTS.get(type);
        // The default is half of Long.MIN_VALUE so the subtraction below cannot overflow and a
        // first request passes.
        long last = requests.getOrDefault(player.getUUID(), Long.MIN_VALUE / 2);
        // For example, a SEARCH at tick 100 is accepted, one at 103 is refused and one at 104 is
        // accepted; refusals do not update the stored tick.
        if (now - last < type.cooldownTicks) {
            return false;
        }
        requests.put(player.getUUID(), now);
        return true;
    }

    public static void clear(UUID playerId) {
        LAST_REQUESTS.values().forEach(requests -> requests.remove(playerId));
    }

    private ServerRequestLimiter() {
    }
}
