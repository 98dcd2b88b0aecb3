/*
 * Checks the client overlays on an open chest screen. These are the CTRL tooltip lines for nearby
 * stock, slot use and fit, and the slot outlines and capacity bar drawn while SHIFT or CTRL is
 * held. Colours are read back from a rendered frame at single pixels.
 */
package com.gartafen.indexer.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.awt.image.BufferedImage;
import java.util.List;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.Slot;
import org.junit.jupiter.api.Test;

class ContainerOverlayTest extends ScreenTestBase {
    /**
     * These are the outline colours for free slots, for slots where the held stack would land, and
     * for the capacity bar.
     */
    private static final int AVAILABLE = 0x55FFAA, LANDING = 0xFFD35A, BAR = 0x62C97B;

    @Test
    void ctrlTooltipShowsLocalStockCapacityAndDepositPreview() throws Exception {
        // Clears both positions, so blocks or index entries left there by earlier tests cannot
        // change the counts.
        joinServerFresh("3 64 0", "0 64 3");
        act("place chest 3 64 0 minecraft:cobblestone 40", "place chest 0 64 3 minecraft:cobblestone 60 minecraft:stone 64",
                "use 3 64 0", "close", "give minecraft:cobblestone 30", "use 0 64 3", "mouse 496 494", "tooltip");
        assertEquals(List.of("Cobblestone"), game.tooltip());
        act("press LCTRL", "tooltip", "wait 200");
        // Only the chest that was closed, and so indexed, counts as nearby stock (40); the open
        // chest uses 2 of its 27 slots and takes all 30 held cobblestone.
        assertEquals(List.of("Cobblestone", "In 1 nearby container(s): 40", "Container slots used: 2/27", "Fits in this container: 30/30"), game.tooltip());
        act("release LCTRL");
    }

    /** The colour of the top-left pixel of a chest slot (window pixels are GUI pixels times 2). */
    private static int at(BufferedImage image, AbstractContainerScreen<?> screen, int x, int y) {
        // GUI coordinates are shifted by the screen's origin and doubled to window pixels, and the
        // mask drops the alpha byte.
        return image.getRGB(2 * (screen.getLeftPos() + x), 2 * (screen.getTopPos() + y)) & 0xFFFFFF;
    }

    @Test
    void heldKeysOutlineFreeAndLandingSlotsAndCtrlShowsTheCapacityBar() throws Exception {
        act("place chest 0 64 3 minecraft:cobblestone 60 minecraft:stone 64 minecraft:cobblestone 10", "give minecraft:cobblestone 30",
                "use 0 64 3", "mouse 496 494");
        AbstractContainerScreen<?> screen = (AbstractContainerScreen<?>) game.mc.gui.screen();
        // The first 27 menu slots belong to the chest; the rest are the player's inventory.
        List<Slot> chest = screen.getMenu().slots.subList(0, 27);
        Slot last = chest.getLast();
        assertNotEquals(LANDING, at(game.frame(null).image(), screen, chest.getFirst().x, chest.getFirst().y));
        act("press LSHIFT");
        BufferedImage image = game.frame(null).image();
        for (Slot slot : chest) {
            // With cobblestone held, slots 0 and 2 hold cobblestone and are landing slots, and
            // every empty slot shows as available. Slot 1 holds stone, so for it the test only
            // checks that it is not marked available.
            int expected = slot.index == 0 || slot.index == 2 ? LANDING : slot.index == 1 ? -1 : AVAILABLE;
            int colour = at(image, screen, slot.x, slot.y);
            if (expected < 0) assertNotEquals(AVAILABLE, colour);
            else assertEquals(expected, colour, "slot " + slot.index);
        }
        // The bar is sampled just right of the last chest slot, near its bottom edge.
        int barX = last.x + 19, barBottom = last.y + 15;
        assertNotEquals(BAR, at(image, screen, barX, barBottom));
        act("release LSHIFT", "press LCTRL");
        image = game.frame(null).image();
        assertEquals(BAR, at(image, screen, barX, barBottom));
        // CTRL also marks landing slots, as slot 0 shows.
        assertEquals(LANDING, at(image, screen, chest.getFirst().x, chest.getFirst().y));
        act("release LCTRL");
    }
}
