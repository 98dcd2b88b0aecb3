package com.gartafen.indexer.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gartafen.indexer.GameTestBase;
import com.gartafen.indexer.config.IndexerConfig;
import org.junit.jupiter.api.Test;
import standin.Trace;

/** Issue 5: the radial menu hears the mouse through RadialMouseMixin on the stand-in MouseHandler. */
class RadialMouseTest extends GameTestBase {
    @Test
    void upRightAndReleaseAddsTheHeldItemToTheChecklist() throws Exception {
        act("give minecraft:cobblestone 1", "press X", "wait " + (IndexerConfig.RADIAL_HOLD_MILLISECONDS.get() + 150));
        assertTrue(RadialMenuController.isOpen());
        // The wheel's centre is window pixel (640, 262) in the stand-in's 1280x720 window at GUI scale 2.
        game.mc.mouseHandler.moveTo(760, 180);
        assertEquals(RadialAction.ADD_TO_CHECKLIST, RadialMenuController.selected());
        act("release X");
        assertTrue(printed("overlay: Added Cobblestone to the checklist"), String.join("\n", Trace.lines()));
    }
}
