/*
 * Keeps a per-level shared index of item containers and answers item queries against it. A refresh
 * reads the block's item capability, snapshots the non-empty slots and stores them under a
 * canonical position. It either records the calling player as a discoverer or rewrites the
 * contents only when they differ. Search, stock summary and checklist counts first filter stored
 * entries by range and by the configured visibility mode. They then drop loaded entries whose
 * block changed or lost its item capability, and sum the matching item counts. All state lives in
 * the saved data returned by data(level).
 */
package com.gartafen.indexer.server;

import com.gartafen.indexer.compat.CreateVaultCompat;
import com.gartafen.indexer.config.ServerIndexerConfig;
import com.gartafen.indexer.index.ContainerCategory;
import com.gartafen.indexer.index.ContainerEntry;
import com.gartafen.indexer.index.ContainerMarkerColor;
import com.gartafen.indexer.index.IndexedItem;
import com.gartafen.indexer.match.MatchMode;
import com.gartafen.indexer.search.SearchResultEntry;
import com.gartafen.indexer.search.SearchSortMode;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.scores.PlayerTeam;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;

/**
 * Shared container index for the server: refreshes container contents, records
 * discoverers, and answers visibility-scoped reads.
 */
public final class SharedIndexService {

    /**
     * Static-only holder, never instantiated.
     */
    private SharedIndexService() {
    }

    /**
     * Returns the level's saved index, creating it on first access, so every method here reads and
     * writes the same per-level instance.
     */
    public static SharedIndexSavedData data(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(SharedIndexSavedData.TYPE);
    }

    /** Refresh without a discoverer: stored contents are only updated when they changed. */
    public static boolean refreshContainer(ServerLevel level, BlockPos pos) {
        return refresh(level, pos, null);
    }

    /** Refresh on behalf of a player: records them as discoverer and writes the live contents. */
    public static boolean refreshContainer(ServerPlayer discoverer, BlockPos pos) {
        return refresh(discoverer.level(), pos, discoverer);
    }

    /**
     * Returns false without touching the index when the position is not loaded, so unloaded
     * containers keep their last stored snapshot.
     */
    private static boolean refresh(ServerLevel level, BlockPos pos, ServerPlayer discoverer) {
        if (!level.isLoaded(pos)) {
            return false;
        }
        // An immutable copy is taken because the position is compared and used as the index key
        // after this point.
        pos = pos.immutable();
        BlockPos canonical = CreateVaultCompat.canonicalPos(level, pos);
        SharedIndexSavedData data = data(level);
        // When the compat lookup maps the position to a different one, any entry stored under the
        // original position is removed so the container is kept only under its canonical key.
        if (!pos.equals(canonical)) {
            data.remove(pos);
        }

        ResourceHandler<ItemResource> items = level.getCapability(Capabilities.Item.BLOCK, canonical, null);
        // A block without an item capability is no longer treated as a container, so its entry is
        // dropped and the refresh reports failure.
        if (items == null) {
            data.remove(canonical);
            return false;
        }

        List<IndexedItem> snapshot = snapshot(items, level);
        String blockId = BuiltInRegistries.BLOCK.getKey(level.getBlockState(canonical).getBlock()).toString();
        // Fresh entries carry an empty label, the GENERAL category, a GREEN marker and false for
        // the last field.
        ContainerEntry container = new ContainerEntry(
                canonical.immutable(),
                blockId,
                level.getGameTime(),
                snapshot,
                "",
                ContainerCategory.GENERAL,
                ContainerMarkerColor.GREEN,
                false
        );
        // Anonymous refreshes write only when the entry is missing, the block id changed or the
        // snapshot list differs by element equality, so unchanged containers cause no update.
        if (discoverer == null) {
            SharedIndexSavedData.SharedEntry existing = data.get(canonical);
            if (existing == null
                    || !existing.container().blockId().equals(blockId)
                    || !existing.container().items().equals(snapshot)) {
                data.updateContents(container);
            }
        } else {
            // A player without a team is recorded with an empty team name.
            String team = discoverer.getTeam() == null ? "" : discoverer.getTeam().getName();
            data.putDiscovered(container, discoverer.getUUID(), discoverer.getScoreboardName(), team);
        }
        return true;
    }

    /**
     * Range filtering happens in the saved data first, then each entry is kept only if the current
     * visibility mode allows this player to see it.
     */
    public static List<SharedIndexSavedData.SharedEntry> visibleWithin(ServerPlayer player, int range, boolean sort) {
        return data(player.level()).within(player.blockPosition(), range, sort).stream()
                .filter(entry -> isVisibleTo(entry, player))
                .toList();
    }

    public static SearchResult search(ServerPlayer player, ItemStack target, MatchMode mode, SearchSortMode sort, int range, int maxRows) {
        ServerLevel level = player.level();
        SharedIndexSavedData data = data(level);
        List<SearchResultEntry> results = new ArrayList<>();
        long totalItems = 0L;
        // Fetched unsorted because the results are sorted afterwards by the requested sort mode.
        for (SharedIndexSavedData.SharedEntry shared : visibleWithin(player, range, false)) {
            ContainerEntry container = shared.container();
            // Loaded containers are validated and re-read before counting, while unloaded ones are
            // counted from their stored snapshot.
            if (level.isLoaded(container.pos())) {
                if (!container.isSameBlock(level.getBlockState(container.pos()))
                        || level.getCapability(Capabilities.Item.BLOCK, container.pos(), null) == null) {
                    data.remove(container.pos());
                    continue;
                }
                // Refreshed without a discoverer so the recorded discoverers stay as they are. The
                // entry is fetched again because the refresh may have removed it, in which case
                // the container becomes null and counts as zero.
                refreshContainer(level, container.pos());
                SharedIndexSavedData.SharedEntry refreshed = data.get(container.pos());
                container = refreshed == null ? null : refreshed.container();
            }
            long count = container == null ? 0L : countIn(container, target, mode, level);
            if (count > 0L) {
                totalItems += count;
                results.add(new SearchResultEntry(container.pos(), count, container.blockId()));
            }
        }
        results.sort(SearchResultEntry.comparator(sort, player.blockPosition()));
        // The container count reports every match before truncation: twelve matching containers
        // with maxRows 5 give five entries, a count of twelve, and an item total over all twelve.
        List<SearchResultEntry> truncated = results.size() > maxRows ? List.copyOf(results.subList(0, maxRows)) : List.copyOf(results);
        return new SearchResult(totalItems, results.size(), truncated);
    }

    public static StockSummary stockSummary(ServerPlayer player, ItemStack target, MatchMode mode, int range) {
        long items = 0L;
        int containers = 0;
        for (SharedIndexSavedData.SharedEntry shared : visibleWithin(player, range, false)) {
            // Unlike search, this does not refresh contents; it counts the stored snapshot unless
            // the loaded block has become invalid.
            ContainerEntry container = validateLoaded(player.level(), shared.container());
            if (container == null) {
                continue;
            }
            long count = countIn(container, target, mode, player.level());
            if (count > 0L) {
                containers++;
                items += count;
            }
        }
        return new StockSummary(items, containers);
    }

    public static List<Long> checklistCounts(ServerPlayer player, List<ItemStack> targets, MatchMode mode, int range) {
        // Each slot lines up with the target at the same index, and every valid container adds its
        // count to each slot. An empty target list yields an empty result.
        long[] counts = new long[targets.size()];
        for (SharedIndexSavedData.SharedEntry shared : visibleWithin(player, range, false)) {
            ContainerEntry container = validateLoaded(player.level(), shared.container());
            if (container == null) {
                continue;
            }
            for (int index = 0; index < targets.size(); index++) {
                counts[index] += countIn(container, targets.get(index), mode, player.level());
            }
        }
        ArrayList<Long> result = new ArrayList<>(counts.length);
        for (long count : counts) {
            result.add(count);
        }
        return List.copyOf(result);
    }

    /**
     * Returns null and drops the entry only when the position is loaded and the block no longer
     * matches or has no item capability. Unloaded entries cannot be checked and are returned
     * unchanged.
     */
    private static ContainerEntry validateLoaded(ServerLevel level, ContainerEntry container) {
        if (level.isLoaded(container.pos())
                && (!container.isSameBlock(level.getBlockState(container.pos()))
                || level.getCapability(Capabilities.Item.BLOCK, container.pos(), null) == null)) {
            data(level).remove(container.pos());
            return null;
        }
        return container;
    }

    /**
     * GLOBAL shows every entry and PERSONAL only the player's own discoveries. VANILLA_TEAM adds
     * entries whose discoverers are currently on the player's team, so a player without a team
     * sees only their own.
     */
    private static boolean isVisibleTo(SharedIndexSavedData.SharedEntry entry, ServerPlayer player) {
        return switch (ServerIndexerConfig.INDEX_VISIBILITY.get()) {
            case GLOBAL -> true;
            case PERSONAL -> entry.discoverers().containsKey(player.getUUID());
            case VANILLA_TEAM -> {
                if (entry.discoverers().containsKey(player.getUUID())) {
                    yield true;
                }
                String team = player.getTeam() == null ? "" : player.getTeam().getName();
                yield !team.isEmpty() && sharesCurrentTeam(entry, player, team);
            }
        };
    }

    /**
     * Resolves the current team membership of each recorded discoverer from the scoreboard,
     * rather than the team name stored at discovery time.
     */
    private static boolean sharesCurrentTeam(SharedIndexSavedData.SharedEntry entry, ServerPlayer player, String teamName) {
        for (SharedIndexSavedData.Discoverer discoverer : entry.discoverers().values()) {
            // Discoverers with an empty stored name are skipped because the scoreboard lookup is
            // done by name.
            if (discoverer.playerName().isEmpty()) {
                continue;
            }
            PlayerTeam currentTeam = player.level().getScoreboard().getPlayersTeam(discoverer.playerName());
            if (currentTeam != null && teamName.equals(currentTeam.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Entries are first filtered by registry id. IGNORE_NBT sums every entry with that id without
     * rebuilding the stack, so counts of 64 and 10 give 74. Other modes rebuild the stored stack
     * and let the mode decide, and stacks that decode as empty are skipped.
     */
    private static long countIn(ContainerEntry container, ItemStack target, MatchMode mode, ServerLevel level) {
        String itemId = BuiltInRegistries.ITEM.getKey(target.getItem()).toString();
        long total = 0L;
        for (IndexedItem item : container.items()) {
            if (!item.itemId().equals(itemId)) {
                continue;
            }
            if (mode == MatchMode.IGNORE_NBT) {
                total += item.count();
                continue;
            }
            ItemStack stored = item.toStack(level.registryAccess());
            if (!stored.isEmpty() && mode.matches(target, stored)) {
                total += item.count();
            }
        }
        return total;
    }

    /**
     * Every slot is read, and those with an empty resource or a zero amount are left out. The
     * returned list is unmodifiable.
     */
    private static List<IndexedItem> snapshot(ResourceHandler<ItemResource> items, ServerLevel level) {
        List<IndexedItem> result = new ArrayList<>();
        for (int slot = 0; slot < items.size(); slot++) {
            ItemResource resource = items.getResource(slot);
            int amount = items.getAmountAsInt(slot);
            if (!resource.isEmpty() && amount > 0) {
                result.add(IndexedItem.fromStack(resource.toStack(amount), level.registryAccess()));
            }
        }
        return List.copyOf(result);
    }

    /**
     * itemCount and containerCount cover all matches, while entries may be cut down to the
     * requested row limit.
     */
    public record SearchResult(long itemCount, int containerCount, List<SearchResultEntry> entries) {
    }

    public record StockSummary(long itemCount, int containerCount) {
    }
}
