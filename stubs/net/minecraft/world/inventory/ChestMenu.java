// Stand-in for Minecraft's ChestMenu: rows of container slots, then the player's 27 storage and 9 hotbar slots.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

public class ChestMenu extends AbstractContainerMenu {

    public ChestMenu(int containerId, Inventory inventory, Container container, int rows) {
        super(containerId);
        for (int row = 0; row < rows; row++)
            for (int col = 0; col < 9; col++) addSlot(new Slot(container, row * 9 + col, 8 + col * 18, 18 + row * 18));
        addStandardInventorySlots(inventory, 8, 31 + rows * 18);
    }
}
