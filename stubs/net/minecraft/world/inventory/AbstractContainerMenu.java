// Stand-in for Minecraft's AbstractContainerMenu: slots and the carried stack.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;

    public AbstractContainerMenu(int containerId) {}

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    /** The 27 storage slots (container slots 9 to 35) at left,top, then the hotbar (0 to 8) 58 pixels lower. */
    protected void addStandardInventorySlots(Container inventory, int left, int top) {
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++) addSlot(new Slot(inventory, 9 + row * 9 + col, left + col * 18, top + row * 18));
        for (int col = 0; col < 9; col++) addSlot(new Slot(inventory, col, left + col * 18, top + 58));
    }

    public ItemStack getCarried() { return carried; }
    public void setCarried(ItemStack stack) { carried = stack == null ? ItemStack.EMPTY : stack; }

    /**
     * PICKUP: an empty cursor takes the stack (button 1: half of it); a carried stack goes into an
     * empty or matching slot (button 1: one item) or swaps with a different one. QUICK_MOVE moves
     * the stack between the container's slots and the player's.
     */
    public void clicked(int slotIndex, int button, ClickType type, Player player) {
        if (slotIndex < 0 || slotIndex >= slots.size()) return;
        Slot slot = slots.get(slotIndex);
        ItemStack inSlot = slot.getItem();
        if (type == ClickType.QUICK_MOVE) {
            quickMove(slot, player);
        } else if (carried.isEmpty()) {
            if (!inSlot.isEmpty() && slot.mayPickup(player)) carried = inSlot.split(button == 1 ? (inSlot.getCount() + 1) / 2 : inSlot.getCount());
        } else if (inSlot.isEmpty() || ItemStack.isSameItemSameComponents(inSlot, carried)) {
            if (!slot.mayPlace(carried)) return;
            int room = slot.getMaxStackSize(carried) - inSlot.getCount();
            int moved = Math.min(room, button == 1 ? 1 : carried.getCount());
            if (moved <= 0) return;
            if (inSlot.isEmpty()) slot.set(carried.copyWithCount(moved));
            else inSlot.grow(moved);
            carried.shrink(moved);
            if (carried.isEmpty()) carried = ItemStack.EMPTY;
        } else if (slot.mayPlace(carried) && slot.mayPickup(player)) {
            slot.set(carried);
            carried = inSlot;
        }
        slot.container.setChanged();
    }

    private void quickMove(Slot from, Player player) {
        ItemStack stack = from.getItem();
        if (stack.isEmpty()) return;
        boolean toPlayer = from.container != player.getInventory();
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (Slot to : slots) {
                if (stack.isEmpty()) break;
                if (to == from || (to.container == player.getInventory()) != toPlayer || !to.mayPlace(stack)) continue;
                ItemStack there = to.getItem();
                if (pass == 0 ? there.isEmpty() || !ItemStack.isSameItemSameComponents(there, stack) : !there.isEmpty()) continue;
                int moved = Math.min(stack.getCount(), to.getMaxStackSize(stack) - there.getCount());
                if (moved <= 0) continue;
                if (there.isEmpty()) to.set(stack.copyWithCount(moved));
                else there.grow(moved);
                stack.shrink(moved);
            }
        }
        if (stack.isEmpty()) from.set(ItemStack.EMPTY);
        from.container.setChanged();
    }

    /** Called when the menu closes: a carried stack goes back to the player. */
    public void removed(Player player) {
        if (!carried.isEmpty()) player.getInventory().add(carried);
        carried = ItemStack.EMPTY;
    }
}
