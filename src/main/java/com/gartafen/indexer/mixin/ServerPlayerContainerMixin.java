package com.gartafen.indexer.mixin;

import com.gartafen.indexer.server.ServerContainerTracker;

import java.util.OptionalInt;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Intercepts ServerPlayer container open/close events.
 */
@Mixin(ServerPlayer.class)
public abstract class ServerPlayerContainerMixin {

    /**
     * Runs at RETURN, so the hook sees openMenu's finished result.
     */
    @Inject(method = "openMenu", at = @At("RETURN"))
    private void containerindexer$onMenuOpened(MenuProvider provider, CallbackInfoReturnable<OptionalInt> cir) {
        // An empty OptionalInt means no menu was opened, so the tracker is not told; the cast
        // through Object is needed because this mixin class is not statically a ServerPlayer.
        if (cir.getReturnValue().isPresent()) {
            ServerContainerTracker.onContainerOpened((ServerPlayer) (Object) this);
        }
    }

    /**
     * Hooks both close methods at HEAD, so the tracker is told before either close method runs.
     */
    @Inject(method = {"closeContainer", "doCloseContainer"}, at = @At("HEAD"))
    private void containerindexer$onMenuClosed(CallbackInfo ci) {
        ServerContainerTracker.onContainerClosed((ServerPlayer) (Object) this);
    }
}
