// Stand-in for Minecraft's BlockEntity; one with a size above 0 is also its block's item storage.
package net.minecraft.world.level.block.entity;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity implements Container {
    protected final BlockPos worldPosition;
    protected Level level;
    private final ItemStack[] items;

    public BlockEntity(BlockPos pos, BlockState state, int size) {
        this.worldPosition = pos.immutable();
        this.items = new ItemStack[size];
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public void setLevel(Level level) { this.level = level; }

    /** The item storage this block entity exposes, or null when it holds none. */
    public Container getStorage() { return items.length > 0 ? this : null; }

    @Override public int getContainerSize() { return items.length; }
    @Override public ItemStack getItem(int slot) { return items[slot]; }
    @Override public void setItem(int slot, ItemStack stack) { items[slot] = stack == null ? ItemStack.EMPTY : stack; }
}
