/*
 * Moves the stack in one player inventory slot into a nearby indexed container that already holds
 * the same item. A call passes config and slot checks and a per-player cooldown kept in a static
 * map. It then walks the shared index's candidates, checks access with a synthetic right-click,
 * and inserts inside one transaction. The first container that accepts anything ends the search,
 * and that container's index entry is then refreshed.
 */
package com.gartafen.indexer.server;

import com.gartafen.indexer.config.ServerIndexerConfig;
import com.gartafen.indexer.network.ModPayloads;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

public final class DepositService {
    private static final int STORAGE_SLOT_START = 0;
    /**
     * This is an exclusive end, so only slots 0 to 35 are accepted; the container size is checked
     * as well.
     */
    private static final int STORAGE_SLOT_END = 36;
    private static final Map<UUID, Long> LAST_DEPOSIT_TICK = new HashMap<>();

    public static ModPayloads.DepositResultPayload deposit(ServerPlayer player, int inventorySlot, int requestedRadius) {
        if (!ServerIndexerConfig.AUTO_DEPOSIT_ENABLED.get()) return result(0, 0, ModPayloads.DepositResultPayload.Status.DISABLED);
        Inventory inventory = player.getInventory();
        // Out-of-range slots and a stack held on the cursor end the call here, before the cooldown
        // is started.
        if (inventorySlot < STORAGE_SLOT_START || inventorySlot >= STORAGE_SLOT_END || inventorySlot >= inventory.getContainerSize() || !player.containerMenu.getCarried().isEmpty()) {
            return result(0, 0, ModPayloads.DepositResultPayload.Status.NOTHING_MOVED);
        }
        ItemStack source = inventory.getItem(inventorySlot);
        if (source.isEmpty()) return result(0, 0, ModPayloads.DepositResultPayload.Status.NOTHING_MOVED);
        ServerLevel level = player.level();
        long now = level.getGameTime();
        // A missing entry defaults to half of Long.MIN_VALUE so now - last stays a large positive
        // number instead of overflowing, and a first deposit passes.
        long last = LAST_DEPOSIT_TICK.getOrDefault(player.getUUID(), Long.MIN_VALUE / 2);
        if (now - last < ServerIndexerConfig.MIN_AUTO_DEPOSIT_COOLDOWN_TICKS.get()) return result(0, 0, ModPayloads.DepositResultPayload.Status.COOLDOWN);
        // The tick is stored before searching, so an attempt that moves nothing still starts the
        // cooldown.
        LAST_DEPOSIT_TICK.put(player.getUUID(), now);
        // Clamps the radius to between 1 and the configured maximum: a request of 0 gives 1, and
        // 50 with a maximum of 32 gives 32.
        int radius = Math.max(1, Math.min(requestedRadius, ServerIndexerConfig.MAX_SEARCH_RADIUS.get()));
        List<SharedIndexSavedData.SharedEntry> candidates = SharedIndexService.visibleWithin(player, radius, true);
        int limit = Math.min(candidates.size(), ServerIndexerConfig.MAX_DEPOSIT_CONTAINERS.get());
        for (int i = 0; i < limit; i++) {
            BlockPos pos = candidates.get(i).container().pos();
            if (!level.isLoaded(pos) || !canAccess(player, level, pos)) continue;
            ResourceHandler<ItemResource> handler = level.getCapability(Capabilities.Item.BLOCK, pos, null);
            // An indexed position without item storage is dropped from the shared index and
            // skipped.
            if (handler == null) {
                SharedIndexService.data(level).remove(pos);
                continue;
            }
            // A container that holds no matching item is never used, even if it has free space.
            if (!containsExactItem(handler, source)) continue;
            ItemStack remainder = insertMatchingThenEmpty(handler, source.copy());
            // A copy was inserted, so the untouched source gives the amount moved: 64 in with 10
            // left over means 54 inserted.
            int inserted = source.getCount() - remainder.getCount();
            if (inserted <= 0) continue;
            inventory.setItem(inventorySlot, remainder);
            inventory.setChanged();
            SharedIndexService.refreshContainer(level, pos);
            // At most one container is used per call, and any leftover stays in the slot.
            return result(inserted, 1, ModPayloads.DepositResultPayload.Status.SUCCESS);
        }
        return result(0, 0, ModPayloads.DepositResultPayload.Status.NOTHING_MOVED);
    }

    /**
     * Checks build permission, then posts a synthetic right-click so other listeners can cancel it
     * or deny block use, as they could for a real click.
     */
    private static boolean canAccess(ServerPlayer player, ServerLevel level, BlockPos pos) {
        if (!player.mayInteract(level, pos)) return false;
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos, hit);
        // The flag makes ServerContainerTracker skip this event; finally resets it even if a
        // listener throws.
        ServerContainerTracker.setSyntheticInteractionIgnored(true);
        try { NeoForge.EVENT_BUS.post(event); } finally { ServerContainerTracker.setSyntheticInteractionIgnored(false); }
        return !event.isCanceled() && !event.getUseBlock().isFalse();
    }

    private static boolean containsExactItem(ResourceHandler<ItemResource> handler, ItemStack source) {
        for (int slot = 0; slot < handler.size(); slot++) {
            if (handler.getAmountAsLong(slot) <= 0L) continue;
            if (handler.getResource(slot).matches(source)) return true;
        }
        return false;
    }

    private static ItemStack insertMatchingThenEmpty(ResourceHandler<ItemResource> handler, ItemStack source) {
        ItemResource resource = ItemResource.of(source);
        int remaining = source.getCount();
        try (Transaction transaction = Transaction.openRoot()) {
            // Pass 0 tops up slots already holding an equal resource, and pass 1 fills empty
            // slots; both stop once remaining reaches 0. For example, 64 items with a matching
            // slot taking 20 and an empty slot taking 44 leave 0.
            for (int pass = 0; pass < 2 && remaining > 0; pass++) {
                for (int slot = 0; slot < handler.size() && remaining > 0; slot++) {
                    ItemResource stored = handler.getResource(slot);
                    boolean matchingSlot = !stored.isEmpty() && stored.equals(resource);
                    boolean emptySlot = stored.isEmpty();
                    if (pass == 0 && matchingSlot || pass == 1 && emptySlot) {
                        remaining -= handler.insert(slot, resource, remaining, transaction);
                    }
                }
            }
            // Commits only when something moved; otherwise the transaction closes uncommitted.
            if (remaining < source.getCount()) transaction.commit();
        }
        return source.copyWithCount(remaining);
    }

    private static ModPayloads.DepositResultPayload result(int items, int containers, ModPayloads.DepositResultPayload.Status status) {
        return new ModPayloads.DepositResultPayload(items, containers, status);
    }

    /**
     * Forgets the player's cooldown; ServerContainerTracker calls this on logout.
     */
    public static void clear(UUID playerId) {
        LAST_DEPOSIT_TICK.remove(playerId);
    }

    private DepositService() {
    }
}
