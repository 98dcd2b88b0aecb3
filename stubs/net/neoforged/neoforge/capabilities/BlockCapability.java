// Stand-in for NeoForge's BlockCapability: a named lookup of something a block offers.
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockCapability<T, C> {
    public interface Provider<T, C> {
        T get(Level level, BlockPos pos, BlockState state, BlockEntity blockEntity, C context);
    }

    private final Provider<T, C> provider;

    /**
     * Ignores the name; one fixed provider stands where NeoForge registers providers per block.
     */
    public BlockCapability(Identifier name, Provider<T, C> provider) { this.provider = provider; }

    public T getCapability(Level level, BlockPos pos, BlockState state, BlockEntity blockEntity, C context) {
        return provider.get(level, pos, state, blockEntity, context);
    }
}
