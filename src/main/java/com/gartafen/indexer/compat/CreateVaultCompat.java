/*
 * Resolves any position inside a Create item vault multiblock to its controller's position. Vaults
 * are recognized by the create:item_vault registry key, and the controller is read by calling
 * getController through reflection, so no Create classes are referenced directly. Every check that
 * fails returns the input position unchanged.
 */
package com.gartafen.indexer.compat;

import java.lang.reflect.Method;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class CreateVaultCompat {
    private static final Identifier ITEM_VAULT_ID =
            Identifier.fromNamespaceAndPath("create", "item_vault");

    public static boolean isItemVault(ServerLevel level, BlockPos pos) {
        // Compares the block's registry key with create:item_vault; any other block returns false.
        return ITEM_VAULT_ID.equals(BuiltInRegistries.BLOCK.getKey(level.getBlockState(pos).getBlock()));
    }

    /**
     * Create vaults are multiblock structures. Resolves a vault part to its
     * controller's position, or returns the given position when that fails.
     */
    public static BlockPos canonicalPos(ServerLevel level, BlockPos pos) {
        BlockPos fallback = pos.immutable();
        // Unloaded or non-vault positions go straight to the fallback, an immutable copy of the
        // input.
        if (!level.isLoaded(pos) || !isItemVault(level, pos)) return fallback;

        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (blockEntity == null) return fallback;

        try {
            // getMethod finds public methods only; a missing method, an access failure or an
            // exception thrown by the call all end in the catch below and return the fallback.
            Method getController = blockEntity.getClass().getMethod("getController");
            Object value = getController.invoke(blockEntity);
            if (!(value instanceof BlockPos controller)) return fallback;
            // The controller is used only if it is loaded and is itself a vault block.
            if (!level.isLoaded(controller) || !isItemVault(level, controller)) return fallback;
            return controller.immutable();
        } catch (ReflectiveOperationException | SecurityException ignored) {
            return fallback;
        }
    }

    private CreateVaultCompat() {}
}
