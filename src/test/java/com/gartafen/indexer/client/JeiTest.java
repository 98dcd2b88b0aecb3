/*
 * Checks that an item hovered or bookmarked in JEI becomes the X search target over an open chest.
 * It also checks that holding X does not open the radial menu while JEI has focus. The finally
 * block clears hover and focus so that later tests do not inherit them.
 */
package com.gartafen.indexer.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class JeiTest extends ScreenTestBase {
    @Test
    void hoveredJeiItemIsTheTargetAndJeiFocusKeepsTheRadialShut() throws Exception {
        try {
            act("place chest 3 64 0 minecraft:cobblestone 40 minecraft:oak_log 12", "place chest 0 64 3 minecraft:stone 5",
                    "use 3 64 0", "close", "use 0 64 3", "jei hover minecraft:oak_log", "tap X");
            assertNull(game.mc.gui.screen());
            assertTrue(frame().contains("Oak Log | 12 items"));
            // With the hover cleared, the bookmarked item becomes the target instead.
            act("jei hover none", "wait 1100", "use 0 64 3", "jei bookmark minecraft:cobblestone", "tap X");
            assertTrue(frame().contains("Cobblestone | 40 items"));
            // Holding for 450 ms is past the 280 ms default hold time, so only the focus keeps the
            // menu shut.
            act("use 0 64 3", "jei hover minecraft:oak_log", "jei focus on", "press X", "wait 450");
            assertFalse(RadialMenuController.isOpen());
            act("release X", "jei focus off", "press X", "wait 450");
            assertTrue(RadialMenuController.isOpen());
            act("tap ESCAPE", "release X");
        } finally {
            act("jei hover none", "jei focus off");
        }
    }
}
