/*
 * Plays input scripts through the shared game harness to test the client search end to end.
 * Tapping X takes a target from the hand or hovered slot, and the local index or the server
 * answers with containers that the HUD lists. PAGE_DOWN then cycles the selected row, and
 * particles mark the selected container's position. Helpers read result rows and the white
 * selected row from the drawn frame, and particle x positions from the trace; config changed by a
 * test is restored after each test.
 */
package com.gartafen.indexer.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gartafen.indexer.GameTestBase;
import com.gartafen.indexer.config.IndexerConfig;
import com.gartafen.indexer.search.SearchSortMode;
import java.nio.file.Files;
import java.util.List;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import standin.Trace;

class SearchJobTest extends GameTestBase {
    @AfterEach
    void restoreConfig() {
        // Both tests change these shared settings, so they are put back after each one.
        IndexerConfig.SEARCH_COOLDOWN.set(1);
        IndexerConfig.SEARCH_SORT_MODE.set(SearchSortMode.DISTANCE);
    }

    @Test
    void onAServerWithoutTheModTapSearchesTheLocalIndexAndPagesTheHud() throws Exception {
        // A long cooldown, so the last tap of X in this test falls inside it.
        IndexerConfig.SEARCH_COOLDOWN.set(30);
        game.joinServer();
        act("place chest 3 64 0 minecraft:cobblestone 40", "place barrel 10 64 0 minecraft:cobblestone 94",
                "use 3 64 0", "close", "use 10 64 0", "close", "tap X");
        assertTrue(printed("overlay: No item selected"));
        act("give minecraft:cobblestone 1", "tap X");
        assertTrue(printed("overlay: Found in 2 container(s)") && printed("sound: minecraft:entity.experience_orb.pickup"));
        // The local index is written per world and dimension, here under a localhost folder with
        // the overworld's name.
        assertTrue(Files.exists(game.gameDir.resolve("config/containerindexer/26_3/localhost/minecraft_overworld.json")));
        GuiGraphicsExtractor hud = game.frame(null);
        // Distance sort puts the chest at 3m first; the summary's 134 is 40 + 94.
        assertEquals(List.of("3m  Chest  ×40", "10m  Barrel  ×94"), rows(hud));
        assertTrue(hud.texts().contains("134 items in 2 containers"), hud.texts().toString());
        assertEquals("3m  Chest  ×40", selectedRow());
        // Block x 3 has its centre at 3.5, so the chest is focused first.
        assertFocusAt(3.5);
        act("press PAGE_DOWN", "release PAGE_DOWN");
        assertEquals("10m  Barrel  ×94", selectedRow());
        assertFocusAt(10.5);
        // A second PAGE_DOWN wraps past the last row back to the chest.
        act("press PAGE_DOWN", "release PAGE_DOWN");
        assertEquals("3m  Chest  ×40", selectedRow());
        assertFocusAt(3.5);
        act("tap X");
        // Still within the 30 cooldown set above, so the search is refused with a wait message.
        assertTrue(printed("overlay: Wait "));
    }

    @Test
    void inSinglePlayerTheHoveredSlotIsTheTargetAndAnEmptyTargetReusesTheLast() throws Exception {
        // No client cooldown; the ticks between taps let the server accept each new search.
        IndexerConfig.SEARCH_COOLDOWN.set(0);
        // Count sort lists the barrel's 94 ahead of the nearer chest's 40.
        IndexerConfig.SEARCH_SORT_MODE.set(SearchSortMode.ITEM_COUNT);
        act("place chest 3 64 0 minecraft:cobblestone 40 minecraft:diamond 2", "place barrel 10 64 0 minecraft:cobblestone 94",
                "use 10 64 0", "close", "use 3 64 0", "close", "use 3 64 0",
                "mouse 496 244", "tap X"); // the chest's first slot, in window pixels
        // Searching from the open chest screen leaves no screen open.
        assertNull(game.mc.gui.screen());
        assertTrue(printed("overlay: Found in 2 container(s)"));
        assertEquals(List.of("10m  Barrel  ×94", "3m  Chest  ×40"), rows(game.frame(null)));
        act("give minecraft:stone 1", "tick 4", "tap X"); // the server takes a search every 4 ticks
        assertTrue(printed("overlay: No known container nearby holds this item"));
        // Drops the earlier trace output so the next "Found" line must come from the last search.
        Trace.clear();
        act("clear 0", "tick 4", "tap X");
        assertTrue(printed("overlay: Found in 2 container(s)"));
    }

    /** The HUD's result rows, top to bottom. */
    private static List<String> rows(GuiGraphicsExtractor frame) {
        // Result rows start with a whole distance in metres followed by two spaces.
        return frame.drawnTexts().stream().map(GuiGraphicsExtractor.Text::text).filter(t -> t.matches("\\d+m  .*")).toList();
    }

    private String selectedRow() {
        return game.frame(null).drawnTexts().stream().filter(t -> t.text().matches("\\d+m  .*") && (t.color() & 0xFFFFFF) == 0xFFFFFF)
                .map(GuiGraphicsExtractor.Text::text).findFirst().orElse(null);
    }

    /** Over the next tick both chests give particles, the focused one's (happy villager) only around block centre x. */
    private void assertFocusAt(double x) throws Exception {
        // Clearing first means only particles from the single next tick are read.
        Trace.clear();
        act("tick");
        List<Double> focused = particleXs("happy_villager"), all = particleXs("");
        // The 0.6 margin allows particles spread around the block centre while still excluding the
        // other container.
        assertTrue(!focused.isEmpty() && focused.stream().allMatch(px -> Math.abs(px - x) <= 0.6), focused.toString());
        // The containers sit at x 3 and x 10, so particles below 5 and above 9 show that both
        // emitted.
        assertTrue(all.stream().anyMatch(px -> px < 5) && all.stream().anyMatch(px -> px > 9), all.toString());
    }

    private static List<Double> particleXs(String type) {
        // Trace particle lines are space separated with x as the third field; an empty type
        // matches every particle.
        return Trace.lines().stream().filter(l -> l.startsWith("particle: minecraft:" + type))
                .map(l -> Double.parseDouble(l.split(" ")[2])).toList();
    }
}
