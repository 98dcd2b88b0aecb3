// Stand-in for NeoForge's ItemResource: an item with its data, without a count.
package net.neoforged.neoforge.transfer.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class ItemResource {
    public static final ItemResource EMPTY = new ItemResource(ItemStack.EMPTY);
    private final ItemStack prototype;

    private ItemResource(ItemStack prototype) { this.prototype = prototype; }

    public static ItemResource of(ItemStack stack) { return stack.isEmpty() ? EMPTY : new ItemResource(stack.copyWithCount(1)); }

    public boolean isEmpty() { return prototype.isEmpty(); }
    public Item getItem() { return prototype.getItem(); }
    public int getMaxStackSize() { return prototype.getMaxStackSize(); }
    public ItemStack toStack(int count) { return prototype.copyWithCount(count); }

    /** Same item and same data as the stack. */
    public boolean matches(ItemStack stack) { return ItemStack.isSameItemSameComponents(prototype, stack); }

    @Override public boolean equals(Object o) { return o instanceof ItemResource r && ItemStack.isSameItemSameComponents(prototype, r.prototype); }
    @Override public int hashCode() { return isEmpty() ? 0 : getItem().hashCode(); }
    @Override public String toString() { return isEmpty() ? "ItemResource.EMPTY" : "ItemResource[" + getItem() + "]"; }
}
