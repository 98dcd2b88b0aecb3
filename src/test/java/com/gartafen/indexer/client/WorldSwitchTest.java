/*
 * Builds per-world state in one world: an indexed chest, searches, a favourite, a checklist entry
 * and a world marker. It then joins a second world and checks that none of that state shows there
 * and that the first world's search cooldown does not block a search. Finally it rejoins the first
 * world and checks that the index, checklist, favourites and recent searches are back.
 */
package com.gartafen.indexer.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gartafen.indexer.GameTestBase;
import com.gartafen.indexer.checklist.ChecklistManager;
import com.gartafen.indexer.config.IndexerConfig;
import com.gartafen.indexer.index.IndexManager;
import java.util.List;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import standin.Game;
import standin.Trace;

class WorldSwitchTest extends GameTestBase {
    @Test
    void anotherWorldStartsCleanAndEachWorldKeepsItsOwnData() throws Exception {
        IndexerConfig.SEARCH_COOLDOWN.set(30);
        // The first world's folder name is kept to rejoin it and to derive the second world's
        // name.
        String first = game.worldDir().getFileName().toString();
        ItemStack diamond = Game.stack("minecraft:diamond", 1, null);
        act("place chest 3 64 0 minecraft:cobblestone 40", "use 3 64 0", "close", "give minecraft:cobblestone 1",
                "press LSHIFT", "tap X", "release LSHIFT", "tap X");
        // The favourite is toggled directly, so it does not appear among the recent searches
        // checked at the end.
        FavoriteSearchManager.toggle(diamond);
        assertTrue(printed("overlay: Found in 1 container(s)"));
        // Twelve level lines are one outline, so the mark took effect.
        act("look 3 64 0", "tap N", "click 640 416", "click 873 512", "tick 11", "frame"); // marks the chest
        assertEquals(12, game.mc.levelLines().size());

        game.joinWorld(first + "-other");
        Trace.clear();
        act("tick 2", "look 3 64 0");
        // The new world draws no HUD text, no outlines and no particles.
        assertTrue(game.frame(null).texts().isEmpty());
        assertTrue(game.mc.levelLines().isEmpty());
        assertFalse(printed("particle:"));
        assertTrue(ChecklistManager.entries().isEmpty() && FavoriteSearchManager.snapshot().isEmpty() && RecentSearchManager.snapshot().isEmpty());
        // A search runs and reports its result instead of a wait message.
        act("give minecraft:cobblestone 1", "tap X"); // well within the first world's cooldown
        assertTrue(printed("overlay: No known container nearby holds this item"));

        game.joinWorld(first);
        // The first world's index still holds the one chest.
        assertEquals(1, IndexManager.getCurrent().getIndexedContainers(game.mc.level).size());
        assertEquals(1, ChecklistManager.entries().size());
        assertTrue(FavoriteSearchManager.snapshot().size() == 1 && FavoriteSearchManager.isFavorite(diamond));
        // The only recent search is the cobblestone searched by tapping X.
        assertEquals(List.of("Cobblestone"), RecentSearchManager.snapshot().stream().map(s -> s.getHoverName().getString()).toList());
    }

    @AfterEach
    void restoreCooldown() {
        // Puts the shared cooldown back to 1, as the other tests expect.
        IndexerConfig.SEARCH_COOLDOWN.set(1);
    }
}
