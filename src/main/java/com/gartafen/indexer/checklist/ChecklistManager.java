/*
 * Holds the client-side checklist logic in static state. Entries live on the current IndexManager,
 * and this class forwards edits to it and works out a known count for each entry. Counts come from
 * the server: refreshSharedCounts sends the target items, and handleSharedCounts stores the reply,
 * matched by request id, in a cache kept for two seconds. knownCount uses the cached server total
 * when there is one, otherwise a local search of indexed containers around the player, and then
 * adds matching stacks from the player's inventory.
 */
package com.gartafen.indexer.checklist;

import com.gartafen.indexer.config.IndexerConfig;
import com.gartafen.indexer.index.ContainerEntry;
import com.gartafen.indexer.index.IndexManager;
import com.gartafen.indexer.index.IndexedItem;
import com.gartafen.indexer.match.MatchMode;
import com.gartafen.indexer.network.ModPayloads;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

public final class ChecklistManager {
    public static final int MAX_ENTRIES = 8;
    private static final long CACHE_MS = 2_000L;
    private static final long REQUEST_TIMEOUT_MS = 1_000L;

    /**
     * pendingRequestId is -1 when no request is outstanding; ids are taken from nextRequestId,
     * which only increases.
     */
    private static int nextRequestId = 0;
    private static int pendingRequestId = -1;
    private static long pendingSince = 0L;
    private static long cacheExpiresAt = 0L;

    /**
     * pendingTargets is the list sent with the outstanding request; cachedTargets and cachedCounts
     * are parallel lists, and index i of one pairs with index i of the other.
     */
    private static List<ItemStack> pendingTargets = List.of();
    private static List<ItemStack> cachedTargets = List.of();
    private static List<Long> cachedCounts = List.of();

    private ChecklistManager() {}

    public static List<ChecklistEntry> entries() {
        IndexManager manager = IndexManager.getCurrent();
        return manager == null ? List.of() : manager.getChecklist();
    }

    public static boolean add(ItemStack stack) {
        Minecraft mc = Minecraft.getInstance();
        IndexManager manager = IndexManager.getCurrent();
        // The target defaults to the stack's max stack size with a floor of 1, so a stack size of
        // 16 gives a target of 16. Returns false when there is no manager or level or the stack is
        // empty.
        return manager != null && mc.level != null && !stack.isEmpty() && manager.addChecklistItem(stack, Math.max(1, stack.getMaxStackSize()), mc.level);
    }

    public static void changeTarget(int index, int delta) {
        Minecraft mc = Minecraft.getInstance();
        IndexManager manager = IndexManager.getCurrent();
        if (manager != null && mc.level != null) manager.changeChecklistTarget(index, delta, mc.level);
    }

    public static void remove(int index) {
        Minecraft mc = Minecraft.getInstance();
        IndexManager manager = IndexManager.getCurrent();
        if (manager != null && mc.level != null) {
            manager.removeChecklistItem(index, mc.level);
            // Clearing the cache also lets the next refresh send a new request at once.
            resetSharedCounts();
        }
    }

    public static void refreshSharedCounts() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) return;
        long now = System.currentTimeMillis();
        // Skip while a request is still in flight or the cached counts are fresh.
        if (pendingRequestId >= 0 && now - pendingSince < REQUEST_TIMEOUT_MS) return;
        if (now < cacheExpiresAt) return;

        // Nothing is sent if the server has no channel for the request, and knownCount then falls
        // back to the local index.
        ClientPacketListener connection = mc.getConnection();
        if (connection == null || !connection.hasChannel(ModPayloads.ChecklistSummaryRequestPayload.TYPE)) return;

        List<ItemStack> targets = entries().stream()
                .map(entry -> entry.toStack(mc.level.registryAccess()).copyWithCount(1))
                .toList();
        // An empty checklist clears all state instead of sending an empty request.
        if (targets.isEmpty()) {
            resetSharedCounts();
            return;
        }

        // Each send takes a fresh id, so a reply to an older request, such as one that outlived
        // the one-second timeout, fails the id check in handleSharedCounts.
        pendingRequestId = ++nextRequestId;
        pendingSince = now;
        // This snapshot is what the reply's counts are paired with, even if the checklist changes
        // while the request is out.
        pendingTargets = List.copyOf(targets);
        ClientPacketDistributor.sendToServer(new ModPayloads.ChecklistSummaryRequestPayload(
                pendingRequestId,
                targets,
                IndexerConfig.SEARCH_RADIUS.get(),
                configuredMatchMode()));
    }

    public static void handleSharedCounts(ModPayloads.ChecklistSummaryResultPayload payload) {
        if (payload.requestId() != pendingRequestId) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;

        // A reply whose count list differs in length from the targets sent cannot be paired by
        // index, so it is dropped along with the cache.
        if (pendingTargets.size() != payload.counts().size()) {
            resetSharedCounts();
            return;
        }

        cachedTargets = pendingTargets;
        // Negative counts are floored to 0 because sharedCount uses -1 to mean "no cached value".
        cachedCounts = payload.counts().stream()
                .map(count -> Math.max(0L, count))
                .toList();
        cacheExpiresAt = System.currentTimeMillis() + CACHE_MS;
        pendingRequestId = -1;
        pendingTargets = List.of();
    }

    public static long knownCount(ChecklistEntry entry) {
        Minecraft mc = Minecraft.getInstance();
        IndexManager manager = IndexManager.getCurrent();
        if (manager == null || mc.level == null || mc.player == null) return 0L;

        ItemStack target = entry.toStack(mc.level.registryAccess());
        // A result of -1 means there is no cached server total for this item, so the local index
        // is used instead.
        long total = sharedCount(target);
        if (total < 0) total = localNearbyCount(manager, target);

        Inventory inventory = mc.player.getInventory();
        // Carried stacks are added on top of either total; for example, a server total of 100 plus
        // 20 in the inventory gives 120.
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            if (!stack.isEmpty() && configuredMatchMode().matches(target, stack)) {
                total += stack.getCount();
            }
        }
        return total;
    }

    public static void resetSharedCounts() {
        pendingRequestId = -1;
        pendingSince = 0L;
        pendingTargets = List.of();
        cacheExpiresAt = 0L;
        cachedTargets = List.of();
        cachedCounts = List.of();
    }

    private static long sharedCount(ItemStack target) {
        // Both bounds guard against lists of unequal length. The first exact item-and-components
        // match wins, whatever the configured match mode.
        for (int i = 0; i < cachedTargets.size() && i < cachedCounts.size(); i++) {
            if (ItemStack.isSameItemSameComponents(target, cachedTargets.get(i))) {
                return cachedCounts.get(i);
            }
        }
        return -1L;
    }

    private static long localNearbyCount(IndexManager manager, ItemStack target) {
        Minecraft mc = Minecraft.getInstance();
        MatchMode mode = configuredMatchMode();
        long total = 0L;
        // Each container's items are checked again against the mode, so only matching items add to
        // the total.
        for (ContainerEntry entry : manager.search(mc.player.blockPosition(), mc.level, IndexerConfig.SEARCH_RADIUS.get(), target, mode)) {
            for (IndexedItem indexedItem : entry.items()) {
                ItemStack stored = indexedItem.toStack(mc.level.registryAccess());
                if (!stored.isEmpty() && mode.matches(target, stored)) {
                    total += indexedItem.count();
                }
            }
        }
        return total;
    }

    private static MatchMode configuredMatchMode() {
        // Maps the config's enum value onto the MatchMode used for matching.
        return switch (IndexerConfig.MATCH_MODE.get()) {
            case STRICT_ITEM -> MatchMode.STRICT_ITEM;
            case IGNORE_NBT -> MatchMode.IGNORE_NBT;
        };
    }
}
