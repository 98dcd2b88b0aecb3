/*
 * Toggles one favorite in a caller-owned mutable list, either removing every entry the same
 * predicate matches or appending the target, capped at MAX_ENTRIES.
 */
package com.gartafen.indexer.index;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiPredicate;
import java.util.function.Predicate;

public final class FavoriteEntries {
    private FavoriteEntries() {
    }

    public static <T> FavoriteToggleResult toggle(
            List<T> entries,
            T target,
            BiPredicate<T, T> same,
            Predicate<List<T>> save) {
        if (target == null) {
            return FavoriteToggleResult.FAILED;
        }

        // Work happens on a copy that is written back to entries only after save accepts an
        // immutable copy, so a failed or throwing save leaves the list untouched.
        ArrayList<T> next = new ArrayList<>(entries);
        boolean removed = next.removeIf(existing -> same.test(existing, target));
        if (!removed) {
            // The cap applies only to additions; removals proceed at any size.
            if (next.size() >= FavoriteToggleResult.MAX_ENTRIES) {
                return FavoriteToggleResult.FULL;
            }
            next.add(target);
        }

        try {
            if (!save.test(List.copyOf(next))) {
                return FavoriteToggleResult.FAILED;
            }
        } catch (Exception ignored) {
            return FavoriteToggleResult.FAILED;
        }

        entries.clear();
        entries.addAll(next);
        return removed ? FavoriteToggleResult.REMOVED : FavoriteToggleResult.ADDED;
    }
}
