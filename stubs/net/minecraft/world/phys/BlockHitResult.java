// Stand-in for Minecraft's BlockHitResult: only the members the mod calls.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult extends HitResult {
    private final BlockPos blockPos;

    public BlockHitResult(Vec3 location, Direction direction, BlockPos blockPos, boolean inside) { this(false, location, direction, blockPos, inside); }

    /**
     * Discards miss, direction and inside, which Minecraft's class keeps.
     */
    private BlockHitResult(boolean miss, Vec3 location, Direction direction, BlockPos blockPos, boolean inside) {
        super(location);
        this.blockPos = blockPos;
    }

    public static BlockHitResult miss(Vec3 location, Direction direction, BlockPos pos) { return new BlockHitResult(true, location, direction, pos, false); }

    public BlockPos getBlockPos() { return blockPos; }
}
