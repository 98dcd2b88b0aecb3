/*
 * Runs the ContainerOverlay on every container screen by injecting into its render-state
 * extraction and handing over the screen and its graphics extractor.
 */
package com.gartafen.indexer.mixin;

import com.gartafen.indexer.client.ContainerOverlay;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hooks the end of {@link AbstractContainerScreen#extractRenderState} to draw the {@link ContainerOverlay}.
 */
@Mixin(AbstractContainerScreen.class)
public abstract class AbstractContainerScreenOverlayMixin {

    /**
     * Injecting at TAIL means the overlay's drawing is issued after everything the screen itself
     * extracts.
     */
    @Inject(method = "extractRenderState", at = @At("TAIL"))
    private void containerindexer$renderOverlay(GuiGraphicsExtractor graphics, int mouseX, int mouseY,
                                                float partialTick, CallbackInfo ci) {
        // The cast through Object is required because this mixin class does not extend
        // AbstractContainerScreen at compile time, while at runtime this is the target screen.
        ContainerOverlay.render((AbstractContainerScreen<?>) (Object) this, graphics);
    }
}
