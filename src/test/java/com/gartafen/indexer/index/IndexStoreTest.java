/*
 * Points the mod's game directory at a JUnit temp folder, writes index, checklist and
 * recent-search JSON by hand, and checks how IndexStore reads it. A legacy version-1 file in the
 * display-name folder loads with its raw NBT and is saved back in the newer stack form under the
 * world folder. Malformed files load empty, bad container entries are skipped, one bad checklist
 * entry drops the checklist and recent searches are capped.
 */
package com.gartafen.indexer.index;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.FMLPaths;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Game;

class IndexStoreTest {
    /**
     * A bare registry provider is enough for the item conversions here.
     */
    private static final HolderLookup.Provider REGISTRIES = new HolderLookup.Provider() {};
    /**
     * An unterminated container entry; each test appends its remaining fields and the closing
     * brace.
     */
    private static final String CHEST = "{\"pos\":[1,2,3],\"type\":\"minecraft:chest\",\"lastSeen\":5,";
    @TempDir Path dir;
    private Path gameDir;
    private IndexStore store;

    @BeforeEach
    void useTempConfig() {
        // setGameDir is global, so the previous directory is kept to restore after each test.
        gameDir = FMLPaths.GAMEDIR.get();
        FMLPaths.setGameDir(dir);
        store = new IndexStore("world", "My World");
    }

    @AfterEach
    void restoreConfig() {
        FMLPaths.setGameDir(gameDir);
    }

    private Path write(String folder, String file, String json) throws IOException {
        // Files go under config/containerindexer/26_3 with one folder per world.
        Path path = dir.resolve("config/containerindexer/26_3").resolve(folder).resolve(file);
        Files.createDirectories(path.getParent());
        return Files.writeString(path, json);
    }

    @Test
    void aLegacyFileLoadsFromTheOldFolderWithItsNbtAndMigratesOnSave() throws IOException {
        // The legacy file sits in My_World, the display name with an underscore for the space.
        write("My_World", "minecraft_overworld.json", "{\"version\":1,\"containers\":[" + CHEST
                + "\"items\":[{\"id\":\"minecraft:diamond\",\"count\":3,\"nbt\":{\"mark\":\"a\"}}]}]}");
        IndexData data = store.load("minecraft:overworld");
        ContainerEntry entry = data.get(new BlockPos(1, 2, 3));
        // Fields missing from the legacy entry take defaults: empty label, GENERAL, GREEN and not
        // marked.
        assertEquals(List.of("", ContainerCategory.GENERAL, ContainerMarkerColor.GREEN, false),
                List.of(entry.label(), entry.category(), entry.markerColor(), entry.worldMarked()));
        ItemStack stack = entry.items().getFirst().toStack(REGISTRIES);
        // The legacy nbt object ends up as the stack's component data.
        assertTrue(stack.getCount() == 3 && ItemStack.isSameItemSameComponents(stack, Game.stack("minecraft:diamond", 1, "{mark:\"a\"}")));

        store.save("minecraft:overworld", data, REGISTRIES);
        String saved = Files.readString(store.getDimensionFile("minecraft:overworld"));
        // Saving writes the stack form and no nbt key.
        assertTrue(saved.contains("\"stack\"") && saved.contains("mark") && !saved.contains("\"nbt\""), saved);
        // The save goes to the world folder, not the legacy one.
        assertTrue(store.getDimensionFile("minecraft:overworld").startsWith(dir.resolve("config/containerindexer/26_3/world")));
    }

    @Test
    void malformedFilesAndEntriesLoadWhatTheyCan() throws IOException {
        String good = CHEST + "\"category\":\"NOPE\",\"markerColor\":\"RED\",\"items\":[]}";
        // The first entry's pos is too short and the third has none, so only the middle entry
        // loads; the unknown category NOPE becomes GENERAL while RED is kept.
        write("world", "a.json", "{\"version\":4,\"containers\":[{\"pos\":[1]}," + good + ",{\"type\":\"x\"}]}");
        IndexData data = store.load("a");
        assertEquals(1, data.size());
        assertEquals(List.of(ContainerCategory.GENERAL, ContainerMarkerColor.RED),
                List.of(data.get(new BlockPos(1, 2, 3)).category(), data.get(new BlockPos(1, 2, 3)).markerColor()));
        // Empty and truncated text, a missing version and versions 0 and 5 each load nothing,
        // while versions 1 and 4 above do load.
        for (String bad : List.of("", "{", "{\"containers\":[" + good + "]}", "{\"version\":5,\"containers\":[" + good + "]}",
                "{\"version\":0,\"containers\":[" + good + "]}")) {
            write("world", "b.json", bad);
            assertEquals(0, store.load("b").size(), bad);
        }
        // One malformed checklist entry drops the whole checklist; at most eight recent searches load.
        write("world", "checklist.json", "{\"entries\":[{\"id\":\"minecraft:stone\",\"target\":4},{\"id\":\"minecraft:dirt\"}]}");
        assertTrue(store.loadChecklist().isEmpty());
        // Ten entries are written and only eight load.
        write("world", "recent_searches.json", "{\"entries\":[" + "{\"id\":\"minecraft:stone\"},".repeat(9) + "{\"id\":\"minecraft:dirt\"}]}");
        assertEquals(8, store.loadRecentSearches().size());
    }
}
