/*
 * Answers an item search on the client from the locally stored container index, without contacting
 * the server. It asks IndexManager for candidate containers near the player, recounts the matching
 * stacks in each, then sorts by the configured mode and trims to the configured maximum. It
 * returns null when there is no target, no player or level, or no index.
 */
package com.gartafen.indexer.scan;

import com.gartafen.indexer.ContainerIndexerMod;
import com.gartafen.indexer.config.IndexerConfig;
import com.gartafen.indexer.index.ContainerEntry;
import com.gartafen.indexer.index.IndexManager;
import com.gartafen.indexer.index.IndexedItem;
import com.gartafen.indexer.match.MatchMode;
import com.gartafen.indexer.search.SearchResultEntry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;

public class ContainerScanner {

    public ScanResult search(ItemStack targetItem) {
        if (targetItem == null || targetItem.isEmpty()) {
            return null;
        }

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) {
            return null;
        }

        IndexManager manager = IndexManager.getCurrent();
        if (manager == null) {
            ContainerIndexerMod.LOGGER.warn("IndexManager.getCurrent() returned null");
            return null;
        }

        BlockPos playerPos = mc.player.blockPosition();
        int radius = IndexerConfig.SEARCH_RADIUS.get();
        int maxResults = IndexerConfig.MAX_RESULTS.get();
        // The switch expression must cover every config value, so each config match mode maps to
        // exactly one MatchMode.
        MatchMode mode = switch (IndexerConfig.MATCH_MODE.get()) {
            case STRICT_ITEM -> MatchMode.STRICT_ITEM;
            case IGNORE_NBT -> MatchMode.IGNORE_NBT;
        };

        ContainerIndexerMod.LOGGER.debug("Searching for item in radius {} with mode {}", radius, mode);
        List<ContainerEntry> matches = manager.search(playerPos, mc.level, radius, targetItem, mode);
        ArrayList<SearchResultEntry> entries = new ArrayList<>(matches.size());
        long totalItems = 0L;

        // manager.search returns whole containers, so each container's stored items are re-matched
        // and summed here, and a container whose count is zero is left out.
        for (ContainerEntry entry : matches) {
            long count = 0L;
            for (IndexedItem stored : entry.items()) {
                ItemStack storedStack = stored.toStack(mc.level.registryAccess());
                if (!storedStack.isEmpty() && mode.matches(targetItem, storedStack)) {
                    count += stored.count();
                }
            }

            if (count > 0L) {
                totalItems += count;
                entries.add(new SearchResultEntry(entry.pos(), count, entry.blockId()));
            }
        }

        entries.sort(SearchResultEntry.comparator(IndexerConfig.SEARCH_SORT_MODE.get(), playerPos));
        // Sorting comes before trimming, so the kept entries are the first ones in sort order.
        // containerCount uses the untrimmed size: 12 matching containers with MAX_RESULTS 5 give
        // containerCount 12 and five entries.
        List<SearchResultEntry> limited = entries.size() > maxResults
                ? List.copyOf(entries.subList(0, maxResults))
                : List.copyOf(entries);

        // The target is stored as a one-item copy, so the result does not share the caller's
        // stack.
        return new ScanResult(
                targetItem.copyWithCount(1),
                totalItems,
                entries.size(),
                limited,
                System.currentTimeMillis()
        );
    }
}
