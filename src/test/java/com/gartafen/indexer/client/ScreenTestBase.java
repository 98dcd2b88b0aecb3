package com.gartafen.indexer.client;

import com.gartafen.indexer.GameTestBase;
import com.gartafen.indexer.checklist.ChecklistManager;
import com.gartafen.indexer.index.IndexManager;
import com.gartafen.indexer.index.IndexStore;
import java.nio.file.Files;
import java.nio.file.Path;
import net.neoforged.fml.loading.FMLPaths;
import standin.Trace;

/** Helpers for the screen tests; coordinates in act lines are window pixels of the default 1280x720 frame. */
abstract class ScreenTestBase extends GameTestBase {
    /** Joins the server without the mod with nothing left from earlier visits: no local index, checklist, items or blocks at the positions. */
    protected void joinServerFresh(String... positions) throws Exception {
        game.joinServer();
        for (String position : positions) act("place block minecraft:air " + position);
        IndexManager.getCurrent().clearDimension(game.mc.level);
        while (!ChecklistManager.entries().isEmpty()) ChecklistManager.remove(0);
        for (int slot = 0; slot < 36; slot++) game.clear(slot);
        Trace.clear();
    }

    /** A file of the client's store for the current world or server (checklist.json, minecraft_overworld.json). */
    protected String storeFile(String name) throws Exception {
        String id = game.modOnServer() ? game.worldDir().getFileName().toString() : "localhost";
        return Files.readString(FMLPaths.CONFIGDIR.get().resolve("containerindexer").resolve(IndexStore.STORAGE_VERSION).resolve(id).resolve(name));
    }

    /** The texts of a fresh frame, joined by " | ". */
    protected String frame() {
        return String.join(" | ", game.frame(null).texts());
    }

    protected static Path configFile() {
        return FMLPaths.CONFIGDIR.get().resolve("containerindexer-client.toml");
    }
}
