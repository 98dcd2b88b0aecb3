/*
 * Round-trips the shared index through NBT saved as text and parsed back, checking entries, item
 * custom data, discoverers with their team names, and the dirty flag. It also queries positions on
 * both sides of chunk borders at negative coordinates, where flooring to a chunk matters.
 */
package com.gartafen.indexer.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.gartafen.indexer.GameTestBase;
import com.gartafen.indexer.index.ContainerCategory;
import com.gartafen.indexer.index.ContainerEntry;
import com.gartafen.indexer.index.ContainerMarkerColor;
import com.gartafen.indexer.index.IndexedItem;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import org.junit.jupiter.api.Test;
import standin.Game;

class SharedIndexSavedDataTest extends GameTestBase {

    private static ContainerEntry entry(BlockPos pos, List<IndexedItem> items) {
        // Everything except the position and items is fixed, so the equality checks compare only
        // those.
        return new ContainerEntry(pos, "minecraft:chest", 123L, items, "", ContainerCategory.GENERAL, ContainerMarkerColor.GREEN, false);
    }

    @Test
    void saveAndLoadKeepContainersItemsAndDiscoverers() {
        HolderLookup.Provider registries = game.level().registryAccess();
        UUID dev = UUID.randomUUID(), alex = UUID.randomUUID();
        List<IndexedItem> items = List.of(IndexedItem.fromStack(Game.stack("minecraft:cobblestone", 40, null), registries),
                IndexedItem.fromStack(Game.stack("minecraft:diamond", 2, "{owner:\"Dev\"}"), registries));
        SharedIndexSavedData data = SharedIndexSavedData.create();
        data.putDiscovered(entry(pos(-17, -40, -3), items), dev, "Dev", "red");
        // A second discovery of the same position adds Alex next to Dev; his null team reads back
        // as "".
        data.putDiscovered(entry(pos(-17, -40, -3), items), alex, "Alex", null);
        // Filling contents without a discoverer still creates an entry, one with an empty
        // discoverer map.
        data.updateContents(entry(pos(5, 64, 5), List.of()));

        // Going through toString and a full parse checks that the saved tag survives its SNBT text
        // form.
        CompoundTag saved = TagParser.parseCompoundFully(data.save(new CompoundTag(), registries).toString());
        SharedIndexSavedData loaded = SharedIndexSavedData.load(saved, registries);
        SharedIndexSavedData.SharedEntry shared = loaded.get(pos(-17, -40, -3));
        assertEquals(entry(pos(-17, -40, -3), items), shared.container());
        assertEquals(Map.of(dev, new SharedIndexSavedData.Discoverer(dev, "Dev", "red"), alex, new SharedIndexSavedData.Discoverer(alex, "Alex", "")),
                shared.discoverers());
        assertEquals(Map.of(), loaded.get(pos(5, 64, 5)).discoverers());
        assertFalse(loaded.isDirty());
        loaded.remove(pos(1, 1, 1));
        // Neither loading nor removing a position that isn't stored marks the data dirty.
        assertFalse(loaded.isDirty());
    }

    @Test
    void chunkBucketsFindEntriesAcrossNegativeCoordinates() {
        SharedIndexSavedData data = SharedIndexSavedData.create();
        // -1 >> 4 = -1, 0 >> 4 = 0, -17 >> 4 = -2 and -16 >> 4 = -1, so these pairs sit across
        // chunk borders.
        for (BlockPos pos : List.of(pos(-1, 64, -1), pos(0, 64, 0), pos(-17, 64, 0), pos(-16, 64, 0), pos(3, 64, 0)))
            data.updateContents(entry(pos, List.of()));
        // (-1, -1) is about 1.41 away and is found across the border; 3 64 0 is 3 away and falls
        // outside radius 2.
        assertEquals(List.of(pos(0, 64, 0), pos(-1, 64, -1)), positions(data.within(pos(0, 64, 0), 2, true)));
        assertEquals(List.of(pos(-16, 64, 0), pos(-17, 64, 0)), positions(data.within(pos(-16, 64, 0), 1, true)));
        // Radius 0 returns just the exact position, even in a negative chunk.
        assertEquals(List.of(pos(-1, 64, -1)), positions(data.within(pos(-1, 64, -1), 0, true)));
        assertEquals(List.of(pos(-17, 64, 0)), positions(data.within(pos(-17, 64, 0), 0, true)));
        data.remove(pos(-17, 64, 0));
        assertNull(data.get(pos(-17, 64, 0)));
        // Removal drops the position from the chunk lookup as well as from get.
        assertEquals(List.of(pos(-16, 64, 0)), positions(data.within(pos(-16, 64, 0), 1, true)));
    }

    private static List<BlockPos> positions(List<SharedIndexSavedData.SharedEntry> entries) {
        return entries.stream().map(e -> e.container().pos()).toList();
    }
}
