/*
 * Immutable snapshot of one indexed container: position, block registry id, last-seen time, its
 * non-empty stacks as IndexedItem values, and user metadata. fromBlockState builds entries with
 * default metadata, withMetadata returns a normalized copy, and isSameBlock checks the stored id
 * against the live world.
 */
package com.gartafen.indexer.index;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public record ContainerEntry(
        BlockPos pos,
        String blockId,
        long lastSeen,
        List<IndexedItem> items,
        String label,
        ContainerCategory category,
        ContainerMarkerColor markerColor,
        boolean worldMarked) {

    public static ContainerEntry fromBlockState(BlockPos pos, BlockState state,
            List<ItemStack> inventory, long timestamp, HolderLookup.Provider registries) {
        Identifier blockId = BuiltInRegistries.BLOCK.getKey(state.getBlock());

        // Empty stacks are dropped, so items holds only real contents and may be empty.
        List<IndexedItem> indexedItems = inventory.stream()
                .filter(s -> !s.isEmpty())
                .map(stack -> IndexedItem.fromStack(stack, registries))
                .toList();

        return new ContainerEntry(pos, blockId.toString(), timestamp, indexedItems,
                "", ContainerCategory.GENERAL, ContainerMarkerColor.GREEN, false);
    }

    public ContainerEntry withMetadata(String label, ContainerCategory category, ContainerMarkerColor markerColor,
            boolean worldMarked) {
        // A null label, category or color falls back to "", GENERAL and GREEN, and labels are
        // stripped of surrounding whitespace, so values set here are never null.
        return new ContainerEntry(pos, blockId, lastSeen, items, label == null ? "" : label.strip(),
                category == null ? ContainerCategory.GENERAL : category,
                markerColor == null ? ContainerMarkerColor.GREEN : markerColor,
                worldMarked);
    }

    public boolean isSameBlock(BlockState state) {
        Identifier currentId = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        // Compares the registry id string only, so block state properties such as facing do not
        // matter.
        return currentId.toString().equals(blockId);
    }
}
