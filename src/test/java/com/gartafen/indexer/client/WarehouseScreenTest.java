/*
 * Scripts the warehouse screen, opened with B, over three indexed containers, one of them labelled
 * through the N screen. It checks the item list's totals, the container list with distances, text
 * filtering and a category filter. It also checks that a label changed in IndexManager is picked
 * up, that an item can be added to the checklist, and that locating closes the screen and shows
 * results. Each check looks for expected texts in order within one rendered frame.
 */
package com.gartafen.indexer.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gartafen.indexer.checklist.ChecklistManager;
import com.gartafen.indexer.index.ContainerCategory;
import com.gartafen.indexer.index.ContainerMarkerColor;
import com.gartafen.indexer.index.IndexManager;
import org.junit.jupiter.api.Test;
import standin.Trace;

class WarehouseScreenTest extends ScreenTestBase {
    /**
     * Each part must occur after the start of the previous match, so the parts must appear in the
     * given order.
     */
    private void assertShown(String... parts) {
        String shown = frame();
        int at = -1;
        for (String part : parts) {
            int next = shown.indexOf(part, at + 1);
            assertTrue(next > at, "'" + part + "' in order in: " + shown);
            at = next;
        }
    }

    @Test
    void warehouseSumsFiltersAndLocates() throws Exception {
        act("place chest 3 64 0 minecraft:cobblestone 40 minecraft:oak_log 10 minecraft:paper 5",
                "place barrel 10 64 0 minecraft:cobblestone 64 minecraft:cobblestone 64 minecraft:stone 3",
                "place chest -2 64 0 minecraft:cobblestone 7 minecraft:iron_ingot 4 minecraft:book 2 minecraft:diamond 1",
                "use 3 64 0", "close", "use 10 64 0", "close", "use -2 64 0", "close",
                "look -2 64 0", "tap N", "type Ores box", "click 477 342", "click 873 512", "tap B");
        // Cobblestone totals 40 + 64 + 64 + 7 = 175 across all three containers, and the
        // containers hold seven distinct items.
        assertShown("Items: 7", "Book | 2 in 1 container(s)", "Cobblestone | 175 in 3 container(s)");
        act("click 300 306");
        // The container list is ordered by distance, nearest first: 2.1, 3.0 and 10.0 metres.
        assertShown("Containers: 3", "Ores box | 7 items, 2.1m away", "Chest | 40 items, 3.0m away", "Barrel | 128 items, 10.0m away");
        act("mouse 300 400", "scroll 0 -1", "scroll 0 -1", "scroll 0 -1");
        assertShown("Items: 7", "| Diamond |", "| Stone |");
        act("type ing");
        // Only Iron Ingot contains "ing", so one item remains.
        assertShown("Items: 1", "Iron Ingot | 4 in 1 container(s)");
        // The three backspaces erase the "ing" filter before the category clicks.
        act("tap BACKSPACE", "tap BACKSPACE", "tap BACKSPACE", "click 862 146", "click 862 146");
        // With the category filter, cobblestone counts only the 7 in the one container that passes
        // it.
        assertShown("Ores", "Items: 4", "Book", "Cobblestone | 7 in 1 container(s)", "Diamond", "Iron Ingot");
        IndexManager.getCurrent().updateContainerMetadata(pos(-2, 64, 0), game.mc.level, "Vault", ContainerCategory.ORES, ContainerMarkerColor.BLUE, false);
        // The screen shows the label set directly in the index after the next click.
        act("click 294 628");
        assertShown("Vault | 7 items");
        act("click 300 230 1", "click 320 290");
        assertShown("Added Book to the checklist");
        assertEquals("minecraft:book", ChecklistManager.entries().getFirst().item().itemId());
        act("click 860 230");
        assertNull(game.mc.gui.screen());
        // With the screen closed, the HUD lists the book's container under its new label.
        assertShown("Book", "Vault  ×2");
        Trace.clear();
        act("tap B", "click 300 306", "click 300 306");
        assertNull(game.mc.gui.screen());
        // Locating from the warehouse reports all three cobblestone containers.
        assertTrue(printed("overlay: Found in 3 container(s)"));
    }
}
