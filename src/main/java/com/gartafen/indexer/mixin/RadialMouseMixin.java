package com.gartafen.indexer.mixin;

import com.gartafen.indexer.client.RadialMouseGuard;

import net.minecraft.client.MouseHandler;
import net.minecraft.client.input.MouseButtonInfo;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MouseHandler.class)
public abstract class RadialMouseMixin {
    /**
     * This runs before vanilla button handling, so a press made while the radial menu is open never
     * reaches the game.
     */
    @Inject(method = "onButton", at = @At("HEAD"), cancellable = true)
    private void containerindexer$radialButton(long window, MouseButtonInfo info, int action, CallbackInfo ci) {
        if (RadialMouseGuard.onMouseButton(info.button(), action)) {
            ci.cancel();
        }
    }

    /** The pointer is handed to the radial menu, which ignores it while closed. */
    @Inject(method = "onMove", at = @At("HEAD"))
    private void containerindexer$radialMove(long window, double x, double y, CallbackInfo ci) {
        RadialMouseGuard.onMouseMove(x, y);
    }

    @Inject(method = "onScroll", at = @At("HEAD"), cancellable = true)
    private void containerindexer$radialScroll(long window, double horizontal, double vertical, CallbackInfo ci) {
        if (RadialMouseGuard.onScroll(horizontal, vertical)) {
            ci.cancel();
        }
    }
}
