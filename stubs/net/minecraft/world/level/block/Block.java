// Stand-in for Minecraft's Block: only the members the mod calls, plus what the stand-in world needs.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;

public class Block {
    private final Identifier id;
    /** Number of item slots of this block's block entity; 0 means it has none. */
    private final int containerSize;
    private final BlockState defaultState;

    public Block(Identifier id, int containerSize) {
        this.id = id;
        this.containerSize = containerSize;
        this.defaultState = new BlockState(this, defaultProperties());
    }

    /** Registry factory: chests, barrels and shulker boxes hold 27 slots, a Create item vault part is a vault, the rest are plain. */
    public static Block create(Identifier id) {
        String path = id.getPath();
        if (id.toString().equals("create:item_vault")) return new standin.ItemVault(id);
        if (path.equals("chest") || path.equals("trapped_chest")) return new ChestBlock(id);
        return new Block(id, path.equals("barrel") || path.endsWith("shulker_box") ? 27 : 0);
    }

    protected Map<Property<?>, Object> defaultProperties() { return Map.of(); }

    public BlockState defaultBlockState() { return defaultState; }
    public boolean isAir() { return id.getNamespace().equals("minecraft") && id.getPath().equals("air"); }
    public String getDescriptionId() { return "block." + id.getNamespace() + "." + id.getPath(); }
    public Component getName() { return Component.translatable(getDescriptionId()); }

    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return containerSize > 0 ? new BlockEntity(pos, state, containerSize) : null;
    }

    /** The item storage at pos (both halves for a double chest), or null. */
    public Container getContainer(Level level, BlockPos pos, BlockState state) {
        BlockEntity be = level.getBlockEntity(pos);
        return be == null ? null : be.getStorage();
    }

    /** A chest-style menu over this block's storage when its size is a whole number of rows. */
    public MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        Container container = getContainer(level, pos, state);
        if (container == null || container.getContainerSize() % 9 != 0) return null;
        Component title = getName();
        return new MenuProvider() {
            @Override public Component getDisplayName() { return title; }
            @Override public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
                return new ChestMenu(id, inventory, container, container.getContainerSize() / 9);
            }
        };
    }

    /** Right-click with an empty hand: container blocks open their menu on the server side. */
    public InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        MenuProvider provider = getMenuProvider(state, level, pos);
        if (provider == null) return InteractionResult.PASS;
        if (!level.isClientSide()) player.openMenu(provider);
        return InteractionResult.SUCCESS;
    }

    @Override public String toString() { return id.toString(); }
}
