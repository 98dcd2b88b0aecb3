/*
 * Marks three containers through the N screen with different numbers of colour clicks, then
 * renders from near the origin. The drawn level lines are grouped by RGB colour to check which
 * containers get outlines. A marked container within range gets one outline of 12 lines, a double
 * chest gets one outline spanning both halves, and MAX_WORLD_MARKERS limits how many outlines are
 * drawn.
 */
package com.gartafen.indexer.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.gartafen.indexer.config.IndexerConfig;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import net.minecraft.client.renderer.SubmitNodeCollector.Line;
import org.junit.jupiter.api.Test;

class WorldMarkerRendererTest extends ScreenTestBase {
    /**
     * Moves the player, aims at the container and opens its screen with N; colourClicks presses of
     * the same button pick the colour before the two final clicks.
     */
    private void mark(String from, String container, int colourClicks) throws Exception {
        act("move " + from, "look " + container, "tap N");
        for (int i = 0; i < colourClicks; i++) act("click 800 342");
        act("click 640 416", "click 873 512");
    }

    @Test
    void markedContainersGetOneOutlineEachWithinDistanceUpToTheLimit() throws Exception {
        act("place chest 3 64 0 minecraft:stone 1", "place double_chest 0 64 5 minecraft:stone 1", "place chest 60 64 0 minecraft:stone 1",
                "use 3 64 0", "close", "use 0 64 5", "close", "use 60 64 0", "close");
        mark("0.5 64 0.5", "3 64 0", 3);
        mark("0.5 64 3.5", "0 64 5", 1);
        // The chest at x 60 is marked from close by but is 60 blocks from where the frame is
        // drawn.
        mark("58.5 64 0.5", "60 64 0", 0);
        // Eleven ticks pass before the frame is drawn.
        act("move 0.5 64 0.5", "tick 11", "look 2 64 3", "frame");
        // Alpha is masked off so lines group by RGB alone.
        Map<Integer, List<Line>> byColour = game.mc.levelLines().stream().collect(Collectors.groupingBy(line -> line.color() & 0xFFFFFF));
        // Only two colours with 12 lines each: the far chest gets no outline, and each nearby one
        // gets a single box.
        assertEquals(Map.of(0xFF6B6B, 12, 0x55AAFF, 12), byColour.entrySet().stream()
                .collect(Collectors.toMap(Map.Entry::getKey, e -> e.getValue().size())));
        // the double chest's one outline spans both halves: x 0..2
        double minX = byColour.get(0x55AAFF).stream().mapToDouble(l -> Math.min(l.from().x, l.to().x)).min().orElseThrow();
        double maxX = byColour.get(0x55AAFF).stream().mapToDouble(l -> Math.max(l.from().x, l.to().x)).max().orElseThrow();
        // The double chest's halves occupy x 0 and x 1, so one outline runs from 0 to 2.
        assertEquals(0, minX, 0.01);
        assertEquals(2, maxX, 0.01);
        // The shared limit is saved and restored in finally so later tests see it unchanged.
        int limit = IndexerConfig.MAX_WORLD_MARKERS.get();
        try {
            IndexerConfig.MAX_WORLD_MARKERS.set(1);
            act("frame");
            assertEquals(12, game.mc.levelLines().size());
            // With a limit of one, the outline kept is the chest's at x 3, the nearer of the two.
            assertEquals(0xFF6B6B, game.mc.levelLines().getFirst().color() & 0xFFFFFF);
        } finally {
            IndexerConfig.MAX_WORLD_MARKERS.set(limit);
        }
    }
}
