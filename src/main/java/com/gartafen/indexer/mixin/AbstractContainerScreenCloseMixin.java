/*
 * Runs when a client container screen is removed and hands the current level and the screen's menu
 * to the shared ContainerTracker, skipping closes flagged by
 * ContainerIndexerClient.isClosingForSearch().
 */
package com.gartafen.indexer.mixin;

import com.gartafen.indexer.client.ContainerIndexerClient;
import com.gartafen.indexer.scan.ContainerTracker;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractContainerScreen.class)
public abstract class AbstractContainerScreenCloseMixin {

    // Reports the closed container to the tracker, unless the close was triggered by the search feature
    @Inject(method = "removed", at = @At("HEAD"))
    private void containerindexer$onRemoved(CallbackInfo ci) {
        // Injecting at HEAD lets the tracker read the menu before the rest of removed() runs.
        if (ContainerIndexerClient.isClosingForSearch()) return;

        Minecraft mc = Minecraft.getInstance();
        // The cast goes through Object because the mixin class does not extend the screen type,
        // though at runtime this is the target screen.
        AbstractContainerScreen<?> self = (AbstractContainerScreen<?>) (Object) this;
        ContainerTracker.get().onContainerClosed(mc.level, self.getMenu());
    }
}
