package com.gartafen.indexer;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class StartTest extends GameTestBase {
    @Test
    void searchFindsAnIndexedChest() throws Exception {
        act("place chest 3 64 0 minecraft:cobblestone 40", "use 3 64 0", "close", "give minecraft:cobblestone 1", "tap X");
        assertTrue(printed("overlay: Found"), String.join("\n", standin.Trace.lines()));
    }
}
