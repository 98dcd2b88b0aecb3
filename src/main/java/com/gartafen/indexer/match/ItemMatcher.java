package com.gartafen.indexer.match;

import com.gartafen.indexer.config.IndexerConfig;
import com.gartafen.indexer.index.ContainerEntry;
import com.gartafen.indexer.index.IndexedItem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;

public class ItemMatcher {
    
    /**
     * Find all containers that have a matching item.
     * 
     * @param target The item being searched for.
     * @param entries The list of indexed containers.
     * @param mode The mode to use (null uses the mode from config).
     * @param registries Registry provider.
     * @return A list of matching container entries.
     */
    public static List<ContainerEntry> findMatches(ItemStack target, List<ContainerEntry> entries, MatchMode mode, HolderLookup.Provider registries) {
        // A null or empty target, or a null entry list, returns an empty immutable list without
        // scanning.
        if (target == null || target.isEmpty() || entries == null) {
            return List.of();
        }
        
        MatchMode effectiveMode = mode;
        if (effectiveMode == null) {
            // A null mode falls back to the configured one. This switch has no default, so a new
            // config constant will not compile until it is mapped here.
            effectiveMode = switch (IndexerConfig.MATCH_MODE.get()) {
                case STRICT_ITEM -> MatchMode.STRICT_ITEM;
                case IGNORE_NBT -> MatchMode.IGNORE_NBT;
            };
        }
        
        List<ContainerEntry> results = new ArrayList<>();
        for (ContainerEntry entry : entries) {
            boolean found = false;
            // Stops at the first matching item, so each container appears at most once, in input
            // order.
            for (IndexedItem item : entry.items()) {
                ItemStack stored = item.toStack(registries);
                if (effectiveMode.matches(target, stored)) {
                    found = true;
                    break;
                }
            }
            if (found) {
                results.add(entry);
            }
        }
        
        return results;
    }
}
