package com.gartafen.indexer.scan;

import com.gartafen.indexer.search.SearchResultEntry;

import java.util.List;

import net.minecraft.world.item.ItemStack;

/**
 * Result of a search through the local container index.
 */
public record ScanResult(
        ItemStack targetItem,
        long itemCount,
        int containerCount,
        List<SearchResultEntry> entries,
        long timestamp) {
    /**
     * containerCount includes matching containers dropped by the result limit, so this stays true
     * even when entries was truncated.
     */
    public boolean hasMatches() {
        return containerCount > 0;
    }
}
