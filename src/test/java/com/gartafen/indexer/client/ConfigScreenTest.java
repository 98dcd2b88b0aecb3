/*
 * Exercises the client settings screen that O opens. Slider and toggle edits stay pending until a
 * page change or Done; then they are applied to IndexerConfig and written to
 * containerindexer-client.toml. Other tests cover the prune and clear buttons, where clear goes
 * through a ConfirmScreen, and how the deposit cooldown slider turns slider indexes into ticks.
 * The config values are static, so tests that change them restore and save them in finally blocks.
 */
package com.gartafen.indexer.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gartafen.indexer.config.IndexerConfig;
import com.gartafen.indexer.index.IndexManager;
import java.nio.file.Files;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import org.junit.jupiter.api.Test;
import standin.Loader;

class ConfigScreenTest extends ScreenTestBase {
    /**
     * These are window-pixel clicks for the page arrow and the Done buttons; Done sits lower on
     * the first page than on the other pages.
     */
    private static final String NEXT_PAGE = "click 892 53", DONE_GENERAL = "click 892 648", DONE_OTHER = "click 892 560";

    @Test
    void pagesApplyAndSaveOnPageChangeAndDone() throws Exception {
        assertInstanceOf(ConfigScreen.class, Loader.container.getCustomExtension(IConfigScreenFactory.class).orElseThrow()
                .createScreen(Loader.container, null));
        // The old values are kept so that the finally block can put them back.
        int radius = IndexerConfig.SEARCH_RADIUS.get(), markers = IndexerConfig.MAX_WORLD_MARKERS.get();
        boolean hud = IndexerConfig.HUD_ENABLED.get();
        try {
            act("tap O");
            assertTrue(frame().contains("HUD Preview | Index | Sound | Iron Ingot | 643 items in 3 containers"));
            // search radius slider to its middle, results HUD off
            act("click 455 114", "click 468 280");
            String shown = frame();
            assertTrue(shown.contains("Search Radius: 65") && shown.contains("Results HUD is off"), shown);
            // Editing only changes the screen's pending state, so the config still holds the old
            // radius.
            assertEquals(radius, IndexerConfig.SEARCH_RADIUS.get());
            act(NEXT_PAGE);
            assertTrue(frame().contains("Deposit Cooldown"));
            // Turning the page applies the pending edits and also writes them to the file.
            assertEquals(65, IndexerConfig.SEARCH_RADIUS.get());
            assertTrue(Files.readString(configFile()).contains("hudEnabled = false"));
            // The click on the third page sets the marker limit to 2, and Done closes the screen
            // with that value saved.
            act(NEXT_PAGE, "click 320 176", DONE_OTHER);
            assertNull(game.mc.gui.screen());
            assertTrue(Files.readString(configFile()).contains("maxWorldMarkers = 2"));
            act("tap O", "click 728 648");
            // That click on the first page sets all three values to the ones asserted here and
            // saves them before Done is pressed.
            assertTrue(IndexerConfig.HUD_ENABLED.get() && IndexerConfig.SEARCH_RADIUS.get() == 24 && IndexerConfig.MAX_WORLD_MARKERS.get() == 24);
            assertTrue(Files.readString(configFile()).contains("searchRadius = 24"));
            act(DONE_GENERAL);
        } finally {
            // Restoring runs even when an assertion fails, so later tests start from the earlier
            // values.
            IndexerConfig.SEARCH_RADIUS.set(radius);
            IndexerConfig.MAX_WORLD_MARKERS.set(markers);
            IndexerConfig.HUD_ENABLED.set(hud);
            IndexerConfig.SPEC.save();
        }
    }

    @Test
    void pruneAndConfirmedClearPrintTheirCounts() throws Exception {
        // Indexes a chest and a barrel, moving next to the barrel to open it. Then it puts stone
        // where the barrel was, so that index entry now points at a block that is not a container.
        act("place chest 3 64 0 minecraft:cobblestone 40", "place barrel 50 64 0 minecraft:stone 3", "use 3 64 0", "close",
                "move 48.5 64 0.5", "use 50 64 0", "close", "move 0.5 64 0.5", "place block minecraft:stone 50 64 0",
                "tap O", "click 728 524");
        // Prune drops only the entry whose block is no longer a container, here the replaced
        // barrel.
        assertTrue(printed("system: Removed 1 invalid container(s) from the index"));
        act("click 892 524");
        assertInstanceOf(ConfirmScreen.class, game.mc.gui.screen());
        // Cancelling the confirm returns to the settings screen without clearing anything, so
        // nothing says Forgot and the chest stays indexed.
        act("click 800 332");
        assertInstanceOf(ConfigScreen.class, game.mc.gui.screen());
        assertFalse(printed("Forgot"));
        assertNotNull(IndexManager.getCurrent().getContainer(pos(3, 64, 0), game.mc.level));
        act("click 892 524", "click 480 332");
        // After the prune, only the chest is left for the confirmed clear to forget.
        assertTrue(printed("system: Forgot 1 container(s) in this dimension"));
        assertNull(IndexManager.getCurrent().getContainer(pos(3, 64, 0), game.mc.level));
        act(DONE_GENERAL);
    }

    @Test
    void depositCooldownSliderMapsIndexesToTicks() throws Exception {
        int old = IndexerConfig.AUTO_DEPOSIT_COOLDOWN_TICKS.get();
        try {
            // ticks -> shown -> saved: fine 2-tick steps up to 20, then 4-tick steps; off-grid values snap, halves up
            Object[][] cases = {{0, "0.0 s", 0}, {5, "0.3 s", 6}, {22, "1.2 s", 24}, {100, "5.0 s", 100}};
            for (Object[] c : cases) {
                IndexerConfig.AUTO_DEPOSIT_COOLDOWN_TICKS.set((Integer) c[0]);
                act("tap O", NEXT_PAGE);
                String shown = frame();
                assertTrue(shown.contains("Deposit Cooldown: " + c[1]), shown);
                // Done writes the snapped value back even though the slider was not moved, so the
                // saved ticks can differ from the ticks that were set.
                act(DONE_OTHER);
                assertEquals(c[2], IndexerConfig.AUTO_DEPOSIT_COOLDOWN_TICKS.get());
            }
            // the slider's middle is index 15: 20 + 5 * 4 ticks
            act("tap O", NEXT_PAGE, "click 455 176", DONE_OTHER);
            // Index 10 is the last 2-tick step at 20 ticks (10 × 2), so index 15 lands on 40.
            assertEquals(40, IndexerConfig.AUTO_DEPOSIT_COOLDOWN_TICKS.get());
        } finally {
            IndexerConfig.AUTO_DEPOSIT_COOLDOWN_TICKS.set(old);
            IndexerConfig.SPEC.save();
        }
    }
}
