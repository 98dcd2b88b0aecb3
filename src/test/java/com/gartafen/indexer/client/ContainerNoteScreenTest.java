/*
 * Opens the note editor with N on an indexed chest, edits the label, category, colour and world
 * marker, and checks that these edits reach the dimension's index file. Before that, it checks
 * that N aimed at a barrel that was never indexed only prints a hint and opens no screen.
 */
package com.gartafen.indexer.client;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ContainerNoteScreenTest extends ScreenTestBase {
    @Test
    void noteSavesLabelCategoryColourAndMarkerToTheIndexFile() throws Exception {
        act("place chest 3 64 0 minecraft:cobblestone 40", "place barrel -3 64 0 minecraft:stone 3", "use 3 64 0", "close",
                "look -3 64 0", "tap N");
        assertTrue(printed("overlay: Look at an indexed container to edit its note"));
        assertNull(game.mc.gui.screen());
        // label; category twice (Building); colour three times (Red); world marker on
        act("look 3 64 0", "tap N", "type Ores box", "click 477 342", "click 477 342",
                "click 800 342", "click 800 342", "click 800 342", "click 640 416");
        String shown = frame();
        // The top eight bits of a text colour are its alpha, so a zero there would draw the text
        // invisibly.
        assertTrue(game.frame(null).drawnTexts().stream().allMatch(t -> t.color() >>> 24 != 0), "a text is drawn with alpha 0");
        assertTrue(shown.contains("Ores box | Category: Building | Marker Color: Red | World Marker: ON") && shown.contains("Position: 3, 64, 0"), shown);
        // The first click saves and closes. In the reopened editor the typed " (old)" is then
        // dropped by the other button, as the saved label below shows.
        act("click 873 512", "tap N", "type  (old)", "click 705 512");
        assertNull(game.mc.gui.screen());
        String file = storeFile("minecraft_overworld.json");
        assertTrue(file.contains("\"label\": \"Ores box\",") && file.contains("\"category\": \"BUILDING\"")
                && file.contains("\"markerColor\": \"RED\"") && file.contains("\"worldMarked\": true"), file);
    }
}
