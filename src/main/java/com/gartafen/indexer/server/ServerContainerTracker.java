/*
 * Records which block container a player opened so its index entry can be refreshed when the menu
 * closes. A right-click on a block with item storage stores a pending record. A container open
 * within PENDING_TICKS in the same dimension promotes that record to the open map, and closing the
 * menu refreshes that position. Item vaults skip this and are refreshed at once. Logout clears
 * this state along with the limiter and deposit cooldowns.
 */
package com.gartafen.indexer.server;

import com.gartafen.indexer.compat.CreateVaultCompat;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

@EventBusSubscriber(modid = "containerindexer")
public final class ServerContainerTracker {
    /**
     * The most ticks allowed between the click and the menu opening for the two to be linked.
     */
    private static final long PENDING_TICKS = 40L;
    private static final Map<UUID, TrackedContainer> PENDING = new HashMap<>();
    private static final Map<UUID, TrackedContainer> OPEN = new HashMap<>();
    /**
     * DepositService sets this while it posts its synthetic click, so that click is not tracked.
     */
    private static final ThreadLocal<Boolean> IGNORE_SYNTHETIC_INTERACTION = ThreadLocal.withInitial(() -> false);

    private ServerContainerTracker() {
    }

    /**
     * LOWEST priority runs after other listeners, so a click they cancelled is seen as cancelled
     * and ignored.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (IGNORE_SYNTHETIC_INTERACTION.get() || !(event.getEntity() instanceof ServerPlayer player) || event.isCanceled()) {
            return;
        }
        ServerLevel level = player.level();
        BlockPos pos = event.getPos();
        var storage = level.getCapability(Capabilities.Item.BLOCK, pos, null);
        if (storage == null) {
            return;
        }
        if (CreateVaultCompat.isItemVault(level, pos)) {
            PENDING.remove(player.getUUID());
            OPEN.remove(player.getUUID());
            // Vault clicks are refreshed right away at the canonical position, and any tracked
            // state for the player is dropped.
            SharedIndexService.refreshContainer(player, CreateVaultCompat.canonicalPos(level, pos));
            return;
        }
        PENDING.put(player.getUUID(), new TrackedContainer(level.dimension(), pos.immutable(), level.getGameTime()));
    }

    @SubscribeEvent
    public static void onContainerOpen(PlayerContainerEvent.Open event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        TrackedContainer pending = PENDING.remove(player.getUUID());
        // A missing, cross-dimension or stale pending record (for example, clicked at tick 100 and
        // opened at 141) clears the open entry, so the next close refreshes nothing.
        if (pending == null
                || !pending.dimension().equals(player.level().dimension())
                || player.level().getGameTime() - pending.tick() > PENDING_TICKS) {
            OPEN.remove(player.getUUID());
            return;
        }
        OPEN.put(player.getUUID(), pending);
    }

    @SubscribeEvent
    public static void onContainerClose(PlayerContainerEvent.Close event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        TrackedContainer tracked = OPEN.remove(player.getUUID());
        // Pending is cleared too, so a click that never opened a menu cannot attach to a later
        // open.
        PENDING.remove(player.getUUID());
        if (tracked != null
                && tracked.dimension().equals(player.level().dimension())) {
            SharedIndexService.refreshContainer(player, tracked.pos());
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        UUID id = event.getEntity().getUUID();
        PENDING.remove(id);
        OPEN.remove(id);
        ServerRequestLimiter.clear(id);
        DepositService.clear(id);
    }

    private record TrackedContainer(ResourceKey<Level> dimension, BlockPos pos, long tick) {
    }

    static void setSyntheticInteractionIgnored(boolean ignored) {
        if (ignored) {
            IGNORE_SYNTHETIC_INTERACTION.set(true);
        } else {
            // remove() returns this thread's value to the initial false.
            IGNORE_SYNTHETIC_INTERACTION.remove();
        }
    }
}
