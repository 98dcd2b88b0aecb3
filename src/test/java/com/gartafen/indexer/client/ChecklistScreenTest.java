/*
 * Drives the checklist screen through typed input lines. Items are added by SHIFT-tapping X, and K
 * opens the list. The test then checks the local counts against targets, the target buttons, row
 * removal, saving to checklist.json, and the search and close buttons. A second test checks that
 * ChecklistEntry and ChecklistManager keep targets between 1 and 9999.
 */
package com.gartafen.indexer.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gartafen.indexer.checklist.ChecklistEntry;
import com.gartafen.indexer.checklist.ChecklistManager;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import standin.Game;

class ChecklistScreenTest extends ScreenTestBase {
    @Test
    void checklistShowsLocalCountsAndEditsTargets() throws Exception {
        joinServerFresh("3 64 0");
        act("place chest 3 64 0 minecraft:cobblestone 40 minecraft:oak_log 10", "use 3 64 0", "close",
                "give minecraft:cobblestone 5", "give minecraft:oak_log 3", "press LSHIFT", "hold 0", "tap X", "hold 1", "tap X",
                "release LSHIFT", "tap K");
        String shown = frame();
        // Counts add the chest and the inventory: 40 + 5 cobblestone gives 45 and 10 + 3 oak logs
        // gives 13, each against a target of 64.
        assertTrue(shown.contains("Cobblestone | 45 / 64") && shown.contains("Oak Log | 13 / 64"), shown);
        // + + on Cobblestone, - on Oak Log, SHIFT + on Oak Log
        act("click 777 162", "click 777 162", "click 720 218", "press LSHIFT", "click 777 218", "release LSHIFT");
        shown = frame();
        // Two plain + clicks take 64 to 66, while the - click takes 64 to 63 and SHIFT + then adds
        // 64, giving 127.
        assertTrue(shown.contains("45 / 66") && shown.contains("13 / 127"), shown);
        act("click 983 162");
        assertFalse(frame().contains("Cobblestone"));
        String file = storeFile("checklist.json");
        // The removal is saved at once, so the file keeps only the oak log with its edited target.
        assertTrue(file.contains("minecraft:oak_log") && file.contains("\"target\": 127") && !file.contains("cobblestone"), file);
        act("click 875 162");
        assertNull(game.mc.gui.screen());
        // The row's search button closes the screen and searches for that row's item, which is
        // found in the one chest.
        assertTrue(printed("overlay: Found in 1 container(s)"));
        act("tap K", "click 943 626");
        assertNull(game.mc.gui.screen());
    }

    @Test
    void entryTargetsStayBetweenOneAnd9999() throws Exception {
        var registries = game.mc.level.registryAccess();
        ChecklistEntry entry = ChecklistEntry.fromStack(Game.stack("minecraft:stone", 30, null), 0, registries);
        // With these arguments the stack's count of 30 is not used as the target.
        assertEquals(1, entry.targetCount());
        assertEquals(1, entry.toStack(registries).getCount());
        assertEquals(9999, entry.withTargetCount(20_000).targetCount());
        assertEquals(1, entry.withTargetCount(-63).targetCount());
        assertEquals(9999, new ChecklistEntry(entry.item(), 10_000).targetCount());
        // SHIFT - on a one-stack target stops at 1; a known item adds to its target up to 9999
        act("give minecraft:stone 1", "press LSHIFT", "tap X", "tap K", "click 720 162", "release LSHIFT");
        // SHIFT - on a target of 1 would go below the floor, so the target stays at 1.
        assertEquals(1, ChecklistManager.entries().getFirst().targetCount());
        for (int i = 0; i < 200; i++) ChecklistManager.add(new ItemStack(entry.toStack(registries).getItem()));
        // The 200 adds raise the target past the cap, which holds at 9999.
        assertEquals(9999, ChecklistManager.entries().getFirst().targetCount());
    }
}
