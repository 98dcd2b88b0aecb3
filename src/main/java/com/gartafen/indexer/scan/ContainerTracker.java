/*
 * Links a container block the player interacts with to the container screen that opens next, and
 * snapshots that screen's contents into the index when it closes. Calls must come in order:
 * onContainerInteract records the position and game time, and onContainerScreenOpened promotes it
 * to the open container if the screen arrives in time. onContainerClosed then indexes, saves and
 * resets. One lazily created instance holds this state.
 */
package com.gartafen.indexer.scan;

import com.gartafen.indexer.ContainerIndexerMod;
import com.gartafen.indexer.config.IndexerConfig;
import com.gartafen.indexer.index.IndexManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ContainerTracker {

    private static ContainerTracker instance;
    private BlockPos pendingContainerPos;
    private BlockPos openContainerPos;
    private long pendingAtTick;

    private ContainerTracker() {
    }

    public static ContainerTracker get() {
        if (instance == null) {
            instance = new ContainerTracker();
        }
        return instance;
    }

    public void onContainerInteract(BlockPos pos) {
        // immutable() keeps the stored position fixed even if the caller later reuses a mutable
        // BlockPos.
        pendingContainerPos = pos.immutable();
        Minecraft mc = Minecraft.getInstance();
        pendingAtTick = mc.level == null ? 0L : mc.level.getGameTime();
        ContainerIndexerMod.LOGGER.debug("Container interaction detected at {}", pos);
    }

    /**
     * Example: an interaction at game time 1000 and a screen at 1035 give a gap of 35, so the two
     * are linked. A screen at 1041 gives 41, which only clears the pending position.
     */
    public void onContainerScreenOpened() {
        Minecraft mc = Minecraft.getInstance();
        // Only link the screen to the interaction if it opened within 40 ticks of it
        if (pendingContainerPos == null || mc.level == null || mc.level.getGameTime() - pendingAtTick > 40) {
            clearPendingContainer();
            return;
        }
        openContainerPos = pendingContainerPos;
        pendingContainerPos = null;
        ContainerIndexerMod.LOGGER.debug("Tracking container screen at {}", openContainerPos);
    }

    public BlockPos trackedContainerPos() {
        return openContainerPos;
    }

    public void clearPendingContainer() {
        pendingContainerPos = null;
        pendingAtTick = 0L;
    }

    public void onContainerClosed(Level level, AbstractContainerMenu menu) {
        // Closing a screen that was never linked just drops any pending interaction and leaves the
        // index untouched.
        if (openContainerPos == null) {
            pendingContainerPos = null;
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        // Without a player, level or menu nothing can be read, so the tracking state is cleared
        // without indexing.
        if (mc.player == null || level == null || menu == null) {
            reset();
            return;
        }
        Inventory playerInventory = mc.player.getInventory();
        List<ItemStack> items = new ArrayList<>();

        for (Slot slot : menu.slots) {
            // Slots backed by the player's own inventory are skipped, so only the container's
            // contents are indexed. Copies keep the snapshot from changing with the live slots.
            if (slot.container == playerInventory) {
                continue;
            }
            if (slot.hasItem() && !slot.getItem().isEmpty()) {
                items.add(slot.getItem().copy());
            }
        }

        ContainerIndexerMod.LOGGER.debug("Container closed at {}: {} indexed item stacks", openContainerPos, items.size());
        IndexManager manager = IndexManager.getCurrent();
        if (manager != null) {
            manager.indexContainer(openContainerPos, level, items);
            manager.saveDimension(level);
            ContainerIndexerMod.LOGGER.debug("Indexed container at {} with {} items", openContainerPos, items.size());
            if (IndexerConfig.INDEX_UPDATE_FEEDBACK.get()) {
                // Feedback counts distinct item ids, not stacks: three cobblestone stacks and one
                // dirt stack report 2.
                long distinctItems = items.stream()
                        .map(stack -> BuiltInRegistries.ITEM.getKey(stack.getItem()))
                        .distinct()
                        .count();
                mc.player.sendOverlayMessage(Component.translatable("message.containerindexer.index_updated", distinctItems));
            }
        } else {
            ContainerIndexerMod.LOGGER.warn("IndexManager unavailable, could not index container");
        }

        // The indexed path and the unavailable-manager path both reach this line, so the tracker
        // is cleared for the next interaction either way.
        reset();
    }

    public void reset() {
        pendingContainerPos = null;
        openContainerPos = null;
        pendingAtTick = 0L;
    }
}
