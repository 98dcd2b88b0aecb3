/*
 * Outcome of a favorite toggle; only ADDED and REMOVED count as changed.
 */
package com.gartafen.indexer.index;

public enum FavoriteToggleResult {
    ADDED,
    REMOVED,
    FULL,
    FAILED;

    public static final int MAX_ENTRIES = 32;

    public boolean changed() {
        return this == ADDED || this == REMOVED;
    }
}
