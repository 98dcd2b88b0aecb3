/*
 * Selects how search hits are ordered: by distance alone, or by item count first.
 */
package com.gartafen.indexer.search;

public enum SearchSortMode {
    DISTANCE,
    ITEM_COUNT
}
