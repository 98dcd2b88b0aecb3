// Stand-in for Minecraft's ChestBlock: only the members the mod calls, plus double chest placement.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.CompoundContainer;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.Property;

public class ChestBlock extends Block {
    public static final Property<ChestType> TYPE = new Property<>("type");
    public static final Property<Direction> FACING = new Property<>("facing");

    public ChestBlock(Identifier id) { super(id, 27); }

    @Override protected Map<Property<?>, Object> defaultProperties() { return Map.of(FACING, Direction.NORTH, TYPE, ChestType.SINGLE); }

    /** The other half lies clockwise of the facing for a LEFT half, counter-clockwise for a RIGHT half. */
    public static Direction getConnectedDirection(BlockState state) {
        Direction facing = state.getValue(FACING);
        return state.getValue(TYPE) == ChestType.LEFT ? facing.getClockWise() : facing.getCounterClockWise();
    }

    public static BlockPos getConnectedBlockPos(BlockPos pos, BlockState state) { return pos.relative(getConnectedDirection(state)); }

    /** Places a double chest of this block: left and right must be horizontal neighbours. */
    public void placeDouble(Level level, BlockPos left, BlockPos right) {
        Direction toRight = Direction.fromDelta(right.getX() - left.getX(), right.getY() - left.getY(), right.getZ() - left.getZ());
        if (toRight == null || toRight.getStepY() != 0) throw new IllegalArgumentException("Chest halves must be horizontal neighbours");
        BlockState state = defaultBlockState().setValue(FACING, toRight.getCounterClockWise());
        level.setBlockAndUpdate(left, state.setValue(TYPE, ChestType.LEFT));
        level.setBlockAndUpdate(right, state.setValue(TYPE, ChestType.RIGHT));
    }

    /** Both halves of a double chest, the LEFT half's slots first. */
    @Override
    public Container getContainer(Level level, BlockPos pos, BlockState state) {
        Container own = super.getContainer(level, pos, state);
        if (own == null || state.getValue(TYPE) == ChestType.SINGLE) return own;
        BlockPos otherPos = getConnectedBlockPos(pos, state);
        BlockState other = level.getBlockState(otherPos);
        if (other.getBlock() != this || other.getValue(TYPE) != state.getValue(TYPE).getOpposite()
                || !getConnectedBlockPos(otherPos, other).equals(pos)) return own;
        Container second = super.getContainer(level, otherPos, other);
        if (second == null) return own;
        return state.getValue(TYPE) == ChestType.LEFT ? new CompoundContainer(own, second) : new CompoundContainer(second, own);
    }
}
