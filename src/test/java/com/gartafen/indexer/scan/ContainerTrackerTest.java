/*
 * Checks that opening and closing a chest writes every stack to the client's JSON index file and
 * reports the number of item types as overlay feedback. It also checks that a label typed on the
 * note screen is still in the file after a later rescan that adds new contents.
 */
package com.gartafen.indexer.scan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gartafen.indexer.GameTestBase;
import com.gartafen.indexer.config.IndexerConfig;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;

class ContainerTrackerTest extends GameTestBase {
    @Test
    void closingAChestSavesItsItemsAndARescanKeepsTheLabel() throws Exception {
        // Turns on the feedback overlay that the printed checks look for; the finally block sets
        // it back to false so later tests don't inherit it.
        IndexerConfig.INDEX_UPDATE_FEEDBACK.set(true);
        try {
            act("place chest 3 64 0 minecraft:cobblestone 40 minecraft:diamond 3 minecraft:cobblestone 20", "use 3 64 0", "close");
            // Three stacks but only two distinct ids, so the count is of item types, not of
            // stacks.
            assertTrue(printed("overlay: Container indexed (2 item type(s))"));
            JsonObject chest = savedChest();
            assertEquals("minecraft:chest", chest.get("type").getAsString());
            // The file keeps one entry per stack in slot order, duplicates included; the spaces
            // are removed because List.toString separates elements with ", ".
            assertEquals("[\"minecraft:cobblestone\",\"minecraft:diamond\",\"minecraft:cobblestone\"]",
                    chest.getAsJsonArray("items").asList().stream().map(i -> i.getAsJsonObject().get("id")).toList().toString().replace(" ", ""));

            // The note screen's Done button (window pixels of the frame), then iron joins the chest's contents and is reopened.
            act("look 3 64 0", "tap N", "type Ore Chest", "click 873 511",
                    "place chest 3 64 0 minecraft:iron_ingot 5", "use 3 64 0", "close");
            chest = savedChest();
            assertEquals("Ore Chest", chest.get("label").getAsString());
            assertTrue(chest.getAsJsonArray("items").toString().contains("minecraft:iron_ingot"));
            assertTrue(printed("overlay: Container indexed (3 item type(s))"));
        } finally {
            IndexerConfig.INDEX_UPDATE_FEEDBACK.set(false);
        }
    }

    private JsonObject savedChest() throws Exception {
        // The path runs from the game dir through config/containerindexer/26_3 and the world's
        // folder name to one file for the overworld.
        Path file = game.gameDir.resolve("config/containerindexer/26_3").resolve(game.worldDir().getFileName().toString())
                .resolve("minecraft_overworld.json");
        // Takes the first entry of "containers", so this relies on the chest being the only
        // container indexed in this dimension.
        return JsonParser.parseString(Files.readString(file)).getAsJsonObject().getAsJsonArray("containers").get(0).getAsJsonObject();
    }
}
