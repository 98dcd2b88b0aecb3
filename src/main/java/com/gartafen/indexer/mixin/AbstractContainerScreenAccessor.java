/*
 * Exposes the protected hovered slot, left and top position and image width of a container screen,
 * so code can cast a screen to this interface and read them without subclassing it.
 */
package com.gartafen.indexer.mixin;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Accesses AbstractContainerScreen protected fields via Mixin @Accessor.
 */
@Mixin(AbstractContainerScreen.class)
public interface AbstractContainerScreenAccessor {

    /**
     * The prefixed method names keep these accessors from clashing with other methods on the same
     * class.
     */
    @Accessor("hoveredSlot")
    Slot containerindexer$getHoveredSlot();

    @Accessor("leftPos")
    int containerindexer$getLeftPos();

    @Accessor("topPos")
    int containerindexer$getTopPos();

    @Accessor("imageWidth")
    int containerindexer$getImageWidth();
}
