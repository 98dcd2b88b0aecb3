/*
 * Runs FavoriteEntries.toggle on plain string lists with case-insensitive matching. The save
 * callback receives the list that would result and either returns the given flag or throws when
 * that list contains "boom". The test covers removing every match, adding, failed saves, a null
 * target and the size cap, and checks that the list is unchanged after each failure.
 */
package com.gartafen.indexer.index;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;
import org.junit.jupiter.api.Test;

class FavoriteEntriesTest {
    private static FavoriteToggleResult toggle(List<String> entries, String target, boolean saves) {
        // The callback is the save step; it throws to simulate a save failing with an exception
        // rather than returning false.
        return FavoriteEntries.toggle(entries, target, String::equalsIgnoreCase, next -> {
            if (next.contains("boom")) throw new IllegalStateException();
            return saves;
        });
    }

    @Test
    void toggleAddsRemovesEveryMatchRespectsTheCapAndKeepsTheListOnFailure() {
        List<String> entries = new ArrayList<>(List.of("a", "A", "b"));
        // "a" matches both "a" and "A" ignoring case, so both are removed.
        assertEquals(FavoriteToggleResult.REMOVED, toggle(entries, "a", true));
        assertEquals(List.of("b"), entries);
        assertEquals(FavoriteToggleResult.ADDED, toggle(entries, "c", true));
        assertEquals(FavoriteToggleResult.FAILED, toggle(entries, "d", false));
        assertEquals(FavoriteToggleResult.FAILED, toggle(entries, "boom", true));
        assertEquals(FavoriteToggleResult.FAILED, toggle(entries, null, true));
        // None of the three failures above changed the list.
        assertEquals(List.of("b", "c"), entries);

        List<String> full = new ArrayList<>(IntStream.range(0, 33).mapToObj(Integer::toString).toList());
        // A list of 33 is full, so adding is refused, yet removing from it still works.
        assertEquals(FavoriteToggleResult.FULL, toggle(full, "x", true));
        assertEquals(33, full.size());
        assertEquals(FavoriteToggleResult.REMOVED, toggle(full, "0", true));
        assertEquals(32, full.size());
    }
}
