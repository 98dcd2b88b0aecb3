/*
 * Drives the radial menu opened by holding X. It checks the six labels and hint lines, the F, Tab
 * and Shift keys, and choosing a sector with the mouse. It also checks the favorites and recent
 * rows shown with an empty hand, and that Escape cancels so the later release does nothing. A
 * second test fills the checklist by SHIFT-tapping X and checks its limit of eight entries. The
 * AfterEach resets the cooldown, sort mode and match mode that these tests change.
 */
package com.gartafen.indexer.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gartafen.indexer.GameTestBase;
import com.gartafen.indexer.checklist.ChecklistEntry;
import com.gartafen.indexer.checklist.ChecklistManager;
import com.gartafen.indexer.config.IndexerConfig;
import com.gartafen.indexer.search.SearchSortMode;
import java.util.List;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import standin.Game;
import standin.Trace;

class RadialMenuTest extends GameTestBase {
    @AfterEach
    void restoreConfig() {
        // These values are reset however the test ended, since IndexerConfig is shared by the
        // tests that follow.
        IndexerConfig.SEARCH_COOLDOWN.set(1);
        IndexerConfig.SEARCH_SORT_MODE.set(SearchSortMode.DISTANCE);
        IndexerConfig.MATCH_MODE.set(IndexerConfig.MatchModeConfig.STRICT_ITEM);
        IndexerConfig.SPEC.save();
    }

    @Test
    void holdingXOpensTheWheelWhoseSectorsKeysAndRowsAct() throws Exception {
        // A zero cooldown lets the tap search and the later release search run one right after the
        // other.
        IndexerConfig.SEARCH_COOLDOWN.set(0);
        // A tap with diamond in hand searches for it; the press then holds X past the hold time
        // with cobblestone in hand, so the menu opens.
        act("place chest 3 64 0 minecraft:cobblestone 40 minecraft:diamond 2", "use 3 64 0", "close",
                "give minecraft:cobblestone 1", "give minecraft:diamond 1", "hold 1", "tap X", "tick 4", "hold 0", "press X", "wait 350");
        List<String> texts = game.frame(null).texts();
        for (RadialAction action : RadialAction.values()) {
            String label = action.label(RadialMenuController.context()).getString();
            // Labels depend on the menu's context, so only a prefix of at most eight characters is
            // matched.
            assertTrue(texts.stream().anyMatch(t -> t.startsWith(label.substring(0, Math.min(8, label.length())))), label);
        }
        assertTrue(texts.stream().anyMatch(t -> t.startsWith("Cobble")) && texts.contains("Release X to choose  Esc: Cancel")
                && texts.contains("F: Favorite  Tab: Sort  Shift: Match  Scroll: Item"), texts.toString());

        // F marks the held cobblestone as a favorite, Tab moves the sort mode on and Shift changes
        // the match mode; the assertions below see each change in the config at once.
        act("press F", "release F", "press TAB", "release TAB", "press LSHIFT", "release LSHIFT");
        assertTrue(game.frame(null).texts().contains("Added to favorites"));
        assertEquals(SearchSortMode.ITEM_COUNT, IndexerConfig.SEARCH_SORT_MODE.get());
        assertEquals(IndexerConfig.MatchModeConfig.IGNORE_NBT, IndexerConfig.MATCH_MODE.get());
        // Clearing the trace ensures that the found line checked below comes only from the
        // release.
        Trace.clear();
        pointAt(RadialAction.SEARCH);
        act("release X");
        assertTrue(printed("overlay: Found in 1 container(s)"));

        // Empty hand: the favorite row holds cobblestone, the recent row diamond. Escape cancels, the release then does nothing.
        act("hold 2", "tick 4", "press X", "wait 350");
        GuiGraphicsExtractor frame = game.frame(null);
        assertTrue(frame.texts().containsAll(List.of("Favorites 1/1", "★", "Recent")), frame.texts().toString());
        assertTrue(frame.items().contains("minecraft:diamond x1"), frame.items().toString());
        Trace.clear();
        act("press ESCAPE", "release ESCAPE");
        assertFalse(RadialMenuController.isOpen());
        // After Escape, the X release and the ticks that follow print no overlay line, so no
        // action ran.
        act("release X", "tick 4");
        assertTrue(Trace.lines().stream().noneMatch(l -> l.startsWith("overlay")), Trace.lines().toString());
    }

    @Test
    void shiftTapAddsAtMostEightItemsAndAKnownItemToItsTarget() throws Exception {
        String[] items = {"cobblestone", "diamond", "iron_ingot", "stone", "oak_log", "paper", "book", "compass", "name_tag"};
        // Nine different items are added one at a time; the ninth, the name tag, is refused
        // because the list already holds eight.
        for (int slot = 0; slot < items.length; slot++) {
            game.give(Game.stack("minecraft:" + items[slot], 1, null));
            act("hold " + slot, "press LSHIFT", "tap X", "release LSHIFT");
        }
        // Cobblestone is already on the list, so adding it again raises its target from 64 to 128
        // instead of taking a new entry.
        act("hold 0", "press LSHIFT", "tap X", "release LSHIFT");
        assertTrue(printed("overlay: Checklist is full, could not add Name Tag"));
        List<ChecklistEntry> entries = ChecklistManager.entries();
        assertEquals(8, entries.size());
        assertEquals(128, entries.get(0).targetCount());
        // SHIFT with X only adds to the checklist, so no search runs.
        assertFalse(printed("overlay: Found"));
    }

    /** Moves the mouse onto the middle of the action's sector (window pixels). */
    private void pointAt(RadialAction action) {
        RadialTargetLayout layout = RadialMenuController.layout();
        // Sector centres start straight up at -π/2 and step by π/3 for each ordinal, the clockwise
        // order that fromVector uses.
        double angle = -Math.PI / 2 + action.ordinal() * Math.PI / 3;
        // k turns layout units into window pixels: the layout scale times the window width over
        // the GUI-scaled width, for example 1 × 1280 / 640 = 2.
        double k = layout.scale() * game.mc.getWindow().getScreenWidth() / game.mc.getWindow().getGuiScaledWidth();
        // A distance of 68 from the centre is well past the dead zone of 32, so the point falls
        // inside the sector.
        game.mouse((layout.centerX() + Math.cos(angle) * 68) * k, (layout.centerY() + Math.sin(angle) * 68) * k);
    }
}
