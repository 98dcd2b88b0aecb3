package com.gartafen.indexer;

import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import standin.Example;
import standin.Game;
import standin.Trace;

/** Each test joins a fresh single-player world of one shared stand-in client and leaves it after. */
public abstract class GameTestBase {
    private static final AtomicInteger WORLDS = new AtomicInteger();
    private static Game shared;
    protected Game game;

    @BeforeEach
    void joinWorld() throws Exception {
        if (shared == null) shared = new Game(Files.createTempDirectory("containerindexer-test"));
        game = shared;
        game.joinWorld("world" + WORLDS.incrementAndGet());
        Trace.clear();
    }

    @AfterEach
    void leaveWorld() {
        game.leave();
    }

    /** Runs the example's action lines, as a player would type them. */
    protected void act(String... lines) throws Exception {
        for (String line : lines) Example.act(game, line);
    }

    /** Whether a printed line (overlay, system, sound, particle, ...) contains the text. */
    protected static boolean printed(String text) {
        return Trace.lines().stream().anyMatch(line -> line.contains(text));
    }

    protected static BlockPos pos(int x, int y, int z) {
        return new BlockPos(x, y, z);
    }
}
