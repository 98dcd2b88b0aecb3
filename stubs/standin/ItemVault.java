// Stand-in for a Create item vault: a multiblock of create:item_vault parts whose block entities name their controller.
package standin;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public final class ItemVault extends Block {
    /** Slots each part adds to the vault's shared storage. */
    public static final int SLOTS_PER_PART = 20;

    public ItemVault(Identifier id) { super(id, 0); }

    /** A vault part: the controller part holds the items of the whole vault. */
    public static final class Part extends BlockEntity {
        private BlockPos controller;
        private Container storage;

        Part(BlockPos pos, BlockState state) {
            super(pos, state, 0);
            controller = pos;
            storage = new BlockEntity(pos, state, SLOTS_PER_PART);
        }

        public BlockPos getController() { return controller; }

        @Override
        public Container getStorage() {
            if (controller.equals(worldPosition)) return storage;
            return level.getBlockEntity(controller) instanceof Part part ? part.getStorage() : null;
        }
    }

    /** Places a vault whose controller is at controller, with the other parts at parts; returns the shared storage. */
    public static Container place(Level level, BlockPos controller, List<BlockPos> parts) {
        BlockState state = BuiltInRegistries.BLOCK.getValue(Identifier.fromNamespaceAndPath("create", "item_vault")).defaultBlockState();
        level.setBlockAndUpdate(controller, state);
        Part main = (Part) level.getBlockEntity(controller);
        main.storage = new BlockEntity(controller, state, SLOTS_PER_PART * (parts.size() + 1));
        for (BlockPos pos : parts) {
            level.setBlockAndUpdate(pos, state);
            ((Part) level.getBlockEntity(pos)).controller = controller.immutable();
        }
        return main.storage;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new Part(pos, state); }

    /** A vault has no screen. */
    @Override
    public InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return InteractionResult.PASS;
    }
}
