/*
 * Builds in-memory container entries from item stacks and checks ItemMatcher.findMatches.
 * STRICT_ITEM needs the same item data, while IGNORE_NBT needs only the same item. A null mode
 * falls back to the configured MATCH_MODE, and each container appears once however many matching
 * stacks it holds. An empty target or a null entry list gives no matches.
 */
package com.gartafen.indexer.match;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.gartafen.indexer.config.IndexerConfig;
import com.gartafen.indexer.index.ContainerCategory;
import com.gartafen.indexer.index.ContainerEntry;
import com.gartafen.indexer.index.ContainerMarkerColor;
import com.gartafen.indexer.index.IndexedItem;
import java.util.Arrays;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import standin.Game;

class ItemMatcherTest {
    private static final HolderLookup.Provider REGISTRIES = new HolderLookup.Provider() {};

    private static ContainerEntry chest(int x, ItemStack... stacks) {
        List<IndexedItem> items = Arrays.stream(stacks).map(s -> IndexedItem.fromStack(s, REGISTRIES)).toList();
        // Only the position and items vary; type, time, label, category and colour are fixed.
        return new ContainerEntry(new BlockPos(x, 64, 0), "minecraft:chest", 0L, items, "", ContainerCategory.GENERAL, ContainerMarkerColor.GREEN, false);
    }

    private static List<Integer> matches(ItemStack target, List<ContainerEntry> entries, MatchMode mode) {
        // Each container is identified by its x coordinate, in the order returned.
        return ItemMatcher.findMatches(target, entries, mode, REGISTRIES).stream().map(e -> e.pos().getX()).toList();
    }

    @Test
    void strictNeedsTheSameDataIgnoreNbtOnlyTheItemAndEachContainerCountsOnce() {
        ItemStack plain = Game.stack("minecraft:diamond", 1, null), marked = Game.stack("minecraft:diamond", 5, "{m:1}");
        // Container 0 holds the marked diamond, container 1 two plain diamond stacks, container 2
        // only stone.
        List<ContainerEntry> entries = List.of(chest(0, marked), chest(1, plain, plain.copyWithCount(9)), chest(2, Game.stack("minecraft:stone", 1, null)));
        // Container 1 appears once despite its two matching stacks.
        assertEquals(List.of(1), matches(plain, entries, MatchMode.STRICT_ITEM));
        // A count of 1 against the stored 5 still matches, so count is not part of the comparison.
        assertEquals(List.of(0), matches(marked.copyWithCount(1), entries, MatchMode.STRICT_ITEM));
        assertEquals(List.of(0, 1), matches(plain, entries, MatchMode.IGNORE_NBT));
        // A null mode reads MATCH_MODE; it is restored to STRICT_ITEM in finally.
        IndexerConfig.MATCH_MODE.set(IndexerConfig.MatchModeConfig.IGNORE_NBT);
        try {
            assertEquals(List.of(0, 1), matches(plain, entries, null));
        } finally {
            IndexerConfig.MATCH_MODE.set(IndexerConfig.MatchModeConfig.STRICT_ITEM);
        }
        assertEquals(List.of(), matches(ItemStack.EMPTY, entries, MatchMode.IGNORE_NBT));
        assertEquals(List.of(), matches(plain, null, MatchMode.IGNORE_NBT));
    }
}
