/*
 * Keeps a per-dimension index of known containers keyed by block position. Entries are stored and
 * replaced with put, and the world is consulted lazily: getEntriesInRadius and pruneLoadedInvalid
 * drop entries whose loaded position no longer holds the same block with a block entity or item
 * capability. Unloaded positions are kept untouched. countKnown totals matching item counts across
 * all stored entries using the configured match mode.
 */
package com.gartafen.indexer.index;

import com.gartafen.indexer.config.IndexerConfig;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;

public class IndexData {

    private final String dimensionId;
    private final Map<BlockPos, ContainerEntry> containers = new HashMap<>();

    public IndexData(String dimensionId) {
        this.dimensionId = dimensionId;
    }

    public String dimensionId() {
        return dimensionId;
    }

    public void put(BlockPos pos, ContainerEntry entry) {
        containers.put(pos, entry);
    }

    public ContainerEntry get(BlockPos pos) {
        return containers.get(pos);
    }

    public void remove(BlockPos pos) {
        containers.remove(pos);
    }

    public List<ContainerEntry> getAllEntries() {
        // Returns an unmodifiable snapshot, so callers iterating it are unaffected by later put or
        // remove calls.
        return List.copyOf(containers.values());
    }

    public QueryResult getEntriesInRadius(Level level, BlockPos center, int radius) {
        List<ContainerEntry> valid = new ArrayList<>();
        // Distances are compared squared; e.g. radius 16 gives 256, so a container 10 blocks east
        // and 12 up (100 + 144 = 244) is in range.
        int radiusSq = radius * radius;
        boolean pruned = false;

        var it = containers.entrySet().iterator();
        while (it.hasNext()) {
            var entry = it.next();
            BlockPos pos = entry.getKey();
            ContainerEntry containerEntry = entry.getValue();

            if (center.distSqr(pos) > radiusSq) {
                continue;
            }
            // Unloaded positions are skipped without validation, so they stay in the index but are
            // absent from this result.
            if (!level.isLoaded(pos)) {
                continue;
            }

            if (!isValidContainer(level, pos, containerEntry)) {
                // Removing through the iterator lets the map be pruned while it is walked; pruned
                // tells the caller the index changed.
                it.remove();
                pruned = true;
                continue;
            }
            valid.add(containerEntry);
        }

        // Results are ordered nearest first.
        valid.sort(Comparator.comparingDouble(entry -> center.distSqr(entry.pos())));
        return new QueryResult(List.copyOf(valid), pruned);
    }

    public int size() {
        return containers.size();
    }

    public void clear() {
        containers.clear();
    }

    public long countKnown(ItemStack target, HolderLookup.Provider registries) {
        long total = 0;
        for (ContainerEntry entry : containers.values()) {
            for (IndexedItem item : entry.items()) {
                ItemStack stack = item.toStack(registries);
                // Empty stacks never match; MATCH_MODE is read per item, with STRICT_ITEM
                // comparing item and components and IGNORE_NBT comparing the item only.
                boolean matches = !stack.isEmpty() && switch (IndexerConfig.MATCH_MODE.get()) {
                    case STRICT_ITEM -> ItemStack.isSameItemSameComponents(target, stack);
                    case IGNORE_NBT -> stack.getItem() == target.getItem();
                };
                if (matches) {
                    total += item.count();
                }
            }
        }
        return total;
    }

    public int pruneLoadedInvalid(Level level) {
        int removed = 0;
        var it = containers.entrySet().iterator();
        while (it.hasNext()) {
            var entry = it.next();
            if (level.isLoaded(entry.getKey()) && !isValidContainer(level, entry.getKey(), entry.getValue())) {
                it.remove();
                removed++;
            }
        }
        return removed;
    }

    private boolean isValidContainer(Level level, BlockPos pos, ContainerEntry entry) {
        BlockState state = level.getBlockState(pos);
        if (!entry.isSameBlock(state)) {
            return false;
        }
        BlockEntity blockEntity = level.getBlockEntity(pos);
        // Any block entity at the position counts as a container here, without checking what it
        // holds.
        if (blockEntity != null) {
            return true;
        }
        // Fallback: blocks that expose an item handler capability without a block entity.
        return level.getCapability(Capabilities.Item.BLOCK, pos, null) != null;
    }

    public record QueryResult(List<ContainerEntry> entries, boolean pruned) {
    }
}
