// Stand-in for Minecraft's Inventory: 36 storage slots (0 to 8 the hotbar) and the selected hotbar slot.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    private final ItemStack[] items = new ItemStack[INVENTORY_SIZE];
    private int selected;

    public Inventory() { Arrays.fill(items, ItemStack.EMPTY); }

    @Override public int getContainerSize() { return INVENTORY_SIZE; }
    @Override public ItemStack getItem(int slot) { return items[slot]; }
    @Override public void setItem(int slot, ItemStack stack) { items[slot] = stack == null ? ItemStack.EMPTY : stack; }

    public void setSelectedSlot(int slot) { selected = Math.floorMod(slot, 9); }
    public ItemStack getSelectedItem() { return items[selected]; }

    /** Tops up matching stacks, then fills empty slots; the stack shrinks by what went in. True when all of it fit. */
    public boolean add(ItemStack stack) {
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int i = 0; i < INVENTORY_SIZE && !stack.isEmpty(); i++) {
                ItemStack there = items[i];
                if (pass == 0 ? there.isEmpty() || !ItemStack.isSameItemSameComponents(there, stack) : !there.isEmpty()) continue;
                int moved = Math.min(stack.getCount(), Math.min(getMaxStackSize(), stack.getMaxStackSize()) - there.getCount());
                if (moved <= 0) continue;
                if (there.isEmpty()) items[i] = stack.copyWithCount(moved);
                else there.grow(moved);
                stack.shrink(moved);
            }
        }
        return stack.isEmpty();
    }
}
