/*
 * Holds the state the radial menu reads, and normalises nulls when it is built.
 */
package com.gartafen.indexer.client;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;

public record RadialContext(
    ItemStack target,
    BlockPos containerPos,
    String dimension,
    String containerLabel,
    boolean worldMarked,
    boolean indexedContainer,
    boolean checklistEnabled,
    boolean notesEnabled,
    boolean canOpenGui,
    Long nearbyItemCount,
    List<RadialTarget> targets
) {
    public RadialContext {
        // A null target becomes EMPTY. Otherwise the context keeps its own one-item copy, so later
        // changes to the caller's stack do not reach it.
        target = target == null ? ItemStack.EMPTY : target.copyWithCount(1);
        containerLabel = containerLabel == null ? "" : containerLabel;
        dimension = dimension == null ? "" : dimension;
        // Null entries and entries with empty stacks are dropped, and each remaining target is
        // rebuilt as a new record. containerPos and nearbyItemCount are left as given and may be
        // null.
        targets = targets == null
            ? List.of()
            : targets.stream()
                .filter(radialTarget -> radialTarget != null && !radialTarget.stack().isEmpty())
                .map(radialTarget -> new RadialTarget(radialTarget.stack(), radialTarget.source(), radialTarget.favorite()))
                .toList();
    }
}
