/*
 * Intercepts key and text input at the head of the client keyboard handler: key presses go to the
 * radial menu first and then to search-result handling, and text input is dropped while the menu
 * is open; cancelling the callback stops the vanilla method from running.
 */
package com.gartafen.indexer.mixin;

import com.gartafen.indexer.client.ClientEventHandler;
import com.gartafen.indexer.client.RadialMenuController;

import net.minecraft.client.KeyboardHandler;
import net.minecraft.client.input.KeyEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(KeyboardHandler.class)
public abstract class RadialKeyboardMixin {
    @Inject(method = "keyPress", at = @At("HEAD"), cancellable = true)
    private void containerindexer$radialKey(long window, int action, KeyEvent event, CallbackInfo ci) {
        // The || short-circuits, so search-result handling only sees a key that the radial menu
        // declined.
        if (RadialMenuController.onKey(event.key(), action)
                || ClientEventHandler.handleSearchResultKey(event.key(), action)) {
            ci.cancel();
        }
    }

    @Inject(method = {"charTyped", "textInput", "textEditing"}, at = @At("HEAD"), cancellable = true)
    private void containerindexer$radialText(CallbackInfo ci) {
        if (RadialMenuController.isOpen()) {
            ci.cancel();
        }
    }
}
