/*
 * Drives the search HUD through its static show, moveSelection and clear calls, then reads back
 * what the next rendered frame draws. It checks that the selection wraps at both ends of the
 * result list and that the visible window scrolls to keep the selected row in view. It also checks
 * that moveSelection returns false when fewer than two entries are active.
 */
package com.gartafen.indexer.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gartafen.indexer.GameTestBase;
import com.gartafen.indexer.config.IndexerConfig;
import com.gartafen.indexer.search.SearchResultEntry;
import java.util.List;
import java.util.stream.IntStream;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import standin.Game;

class SearchHudTest extends GameTestBase {
    /** The counts (×N) of the rows shown, and of the selected (white) one. */
    private String shown() {
        // Only result rows contain the × sign, so this filter drops every other HUD text; the
        // greedy pattern removes everything up to the last ×, leaving just the count.
        List<GuiGraphicsExtractor.Text> rows = game.frame(null).drawnTexts().stream().filter(t -> t.text().contains("×")).toList();
        // The selected row is the one drawn in pure white once alpha is masked off; "none" means
        // no row was white.
        return rows.stream().map(t -> t.text().replaceAll(".*×", "")).toList() + " selected "
                + rows.stream().filter(t -> (t.color() & 0xFFFFFF) == 0xFFFFFF).map(t -> t.text().replaceAll(".*×", "")).findFirst().orElse("none");
    }

    @Test
    void moveSelectionWrapsAndScrollsAndNeedsTwoActiveEntries() {
        ItemStack stone = Game.stack("minecraft:stone", 1, null);
        // Five entries at x 1 to 5 whose counts equal their x, so each count names its row.
        List<SearchResultEntry> entries = IntStream.rangeClosed(1, 5).mapToObj(i -> new SearchResultEntry(new BlockPos(i, 64, 0), i, "minecraft:chest")).toList();
        // With three visible rows, wrapping back from the first entry must scroll the window to
        // show 3, 4 and 5.
        IndexerConfig.SEARCH_RESULTS_HUD_MAX_ENTRIES.set(3);
        try {
            SearchHud.show(stone, 15, 5, entries);
            assertEquals("[1, 2, 3] selected 1", shown());
            // Moving up from entry 1 wraps to entry 5, and the window slides to its last three
            // rows.
            assertTrue(SearchHud.moveSelection(-1));
            assertEquals("[3, 4, 5] selected 5", shown());
            assertTrue(SearchHud.moveSelection(1));
            assertEquals("[1, 2, 3] selected 1", shown());
        } finally {
            // Reset in finally so a failed assertion cannot leave the three-row cap in the shared
            // config.
            IndexerConfig.SEARCH_RESULTS_HUD_MAX_ENTRIES.set(5);
        }
        SearchHud.show(stone, 1, 1, entries.subList(0, 1));
        // A single entry gives nowhere to move, so the call is refused.
        assertFalse(SearchHud.moveSelection(1));
        SearchHud.show(stone, 15, 5, entries);
        SearchHud.clear();
        // After clear nothing is active, so the five entries shown just before no longer count.
        assertFalse(SearchHud.moveSelection(1));
    }
}
