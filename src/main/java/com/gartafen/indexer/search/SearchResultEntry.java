/*
 * Holds one search hit, normalized on construction, and builds the comparator that orders hits for
 * a chosen sort mode.
 */
package com.gartafen.indexer.search;

import java.util.Comparator;

import net.minecraft.core.BlockPos;

public record SearchResultEntry(BlockPos pos, long itemCount, String blockId) {
    public SearchResultEntry {
        pos = pos.immutable();
        itemCount = Math.max(0L, itemCount);
        blockId = blockId == null ? "" : blockId;
    }

    public static Comparator<SearchResultEntry> comparator(SearchSortMode mode, BlockPos center) {
        Comparator<SearchResultEntry> distance = Comparator.comparingDouble(entry -> entry.pos.distSqr(center));
        // ITEM_COUNT puts larger counts first and breaks ties nearest first; DISTANCE sorts by
        // squared distance to the center alone.
        return mode == SearchSortMode.ITEM_COUNT
                ? Comparator.comparingLong(SearchResultEntry::itemCount).reversed().thenComparing(distance)
                : distance;
    }
}
