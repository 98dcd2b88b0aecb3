/*
 * Checks RadialTargetLayout: scaling down on small screens, page counts and wrap-around paging for
 * favorites, slot hit tests along a row, and which band a point falls in.
 */
package com.gartafen.indexer.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import org.junit.jupiter.api.Test;

class RadialTargetLayoutTest {
    @Test
    void layoutScalesSmallScreensPagesFavoritesAndHitsSlots() {
        RadialTargetLayout small = RadialTargetLayout.of(240, 324);
        // The 320 × 432 layout is scaled by 0.75 to fit 240 × 324, since 240 / 320 = 324 / 432 =
        // 0.75.
        assertEquals(List.of(0.75, 320, 432, 160, 167), List.of(small.scale(), small.width(), small.height(), small.centerX(), small.centerY()));
        assertEquals(1.0, RadialTargetLayout.of(640, 360).scale());
        // Eight slots fit a page, so 0 and 8 items take one page, 9 take two and 17 take three;
        // zero items still count as one page.
        assertEquals(List.of(1, 1, 2, 3), List.of(RadialTargetLayout.pages(0), RadialTargetLayout.pages(8), RadialTargetLayout.pages(9), RadialTargetLayout.pages(17)));
        // Paging wraps, so stepping back from page 0 of 17 items goes to the last page, 2, while 3
        // items fit one page and stepping forward stays on page 0.
        assertEquals(List.of(2, 1, 0), List.of(RadialTargetLayout.nextPage(0, -1, 17), RadialTargetLayout.nextPage(0, 1, 17), RadialTargetLayout.nextPage(0, 1, 3)));

        RadialTargetLayout layout = RadialTargetLayout.of(640, 360);
        int top = layout.favoritesTop(), left = layout.left(3); // three slots, 16 wide at a pitch of 20
        // Each slot is 16 wide at a pitch of 20 with 2 pixels of slack on each side. So left-2 to
        // left+17 hits slot 0, left+18 hits slot 1, left+57 is slot 2's right slack, and left+58
        // and left-3 miss.
        assertEquals(List.of(0, 0, 1, 2, -1, -1), List.of(layout.hit(left - 2, top, 3, top), layout.hit(left + 17, top, 3, top),
                layout.hit(left + 18, top, 3, top), layout.hit(left + 57, top, 3, top), layout.hit(left + 58, top, 3, top), layout.hit(left - 3, top, 3, top)));
        // A point outside the row's vertical slack, or a row with zero slots, gives -1.
        assertEquals(List.of(-1, -1, -1), List.of(layout.hit(left, top - 3, 3, top), layout.hit(left, top + 18, 3, top), layout.hit(left, top, 0, top)));
        assertTrue(layout.inFavorites(layout.centerX(), top) && layout.inAuxiliary(layout.centerX(), layout.recentTop()));
        assertFalse(layout.inFavorites(layout.centerX(), layout.recentTop()) || layout.inAuxiliary(layout.centerX(), layout.centerY()));
    }
}
