// Stand-in helper for NeoForge's transfer API: a Container seen as a ResourceHandler of ItemResource.
package net.neoforged.neoforge.transfer.item;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.transaction.Transaction;

public final class ContainerResourceHandler implements ResourceHandler<ItemResource> {
    private final Container container;

    public ContainerResourceHandler(Container container) { this.container = container; }

    @Override public int size() { return container.getContainerSize(); }
    @Override public ItemResource getResource(int index) { return ItemResource.of(container.getItem(index)); }
    @Override public long getAmountAsLong(int index) { return container.getItem(index).getCount(); }
    @Override public long getCapacityAsLong(int index, ItemResource resource) { return Math.min(container.getMaxStackSize(), resource.getMaxStackSize()); }

    @Override
    public int insert(int index, ItemResource resource, int amount, Transaction transaction) {
        ItemStack there = container.getItem(index);
        if (resource.isEmpty() || amount <= 0 || !there.isEmpty() && !resource.matches(there)) return 0;
        int moved = (int) Math.min(amount, getCapacityAsLong(index, resource) - there.getCount());
        if (moved <= 0) return 0;
        set(index, resource.toStack(there.getCount() + moved), transaction);
        return moved;
    }

    private void set(int index, ItemStack stack, Transaction transaction) {
        ItemStack old = container.getItem(index);
        transaction.onRollback(() -> {
            container.setItem(index, old);
            container.setChanged();
        });
        container.setItem(index, stack);
        container.setChanged();
    }
}
