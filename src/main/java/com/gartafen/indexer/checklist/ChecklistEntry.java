/*
 * Pairs an indexed item with a target count. Every way of building an entry clamps the target to 1
 * to 9,999, so 0 becomes 1 and 20,000 becomes 9,999.
 */
package com.gartafen.indexer.checklist;

import com.gartafen.indexer.index.IndexedItem;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;

public record ChecklistEntry(IndexedItem item, int targetCount) {
    public ChecklistEntry {
        targetCount = clamp(targetCount);
    }

    public static ChecklistEntry fromStack(ItemStack stack, int targetCount, HolderLookup.Provider registries) {
        // The stack is cut to count 1 before indexing, so the source stack's size is not stored
        // with the item.
        return new ChecklistEntry(IndexedItem.fromStack(stack.copyWithCount(1), registries), clamp(targetCount));
    }

    public ItemStack toStack(HolderLookup.Provider registries) {
        return item.toStack(registries).copyWithCount(1);
    }

    public ChecklistEntry withTargetCount(int targetCount) {
        return new ChecklistEntry(item, clamp(targetCount));
    }

    private static int clamp(int count) {
        return Math.max(1, Math.min(9_999, count));
    }
}
