// Stand-in for Minecraft's AbstractContainerScreen: a menu's slots and items drawn in a panel, the slot under the mouse, clicks on slots.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    protected final Inventory playerInventory;
    protected int imageWidth = 176;
    protected int imageHeight;
    protected int leftPos, topPos;

    protected AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.menu = menu;
        this.playerInventory = playerInventory;
        // The height comes from the lowest slot plus 24, so a lowest slot at y 142 gives 166. The
        // real class starts from a fixed 166, which subclasses may change.
        this.imageHeight = menu.slots.stream().mapToInt(s -> s.y).max().orElse(0) + 24;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    public T getMenu() { return menu; }
    public int getLeftPos() { return leftPos; }
    public int getTopPos() { return topPos; }
    public int getImageWidth() { return imageWidth; }

    /** The active slot under the mouse now, or null. */
    public Slot getHoveredSlot() {
        if (minecraft == null) return null;
        return slotAt(minecraft.mouseHandler.guiX(), minecraft.mouseHandler.guiY());
    }

    private Slot slotAt(double mouseX, double mouseY) {
        for (Slot slot : menu.slots) {
            double x = mouseX - leftPos - slot.x, y = mouseY - topPos - slot.y;
            if (slot.isActive() && x >= -1 && x < 17 && y >= -1 && y < 17) return slot;
        }
        return null;
    }

    /** Left or right click on a slot picks up or places (Shift: moves the stack across). */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (super.mouseClicked(event, doubleClick)) return true;
        Slot slot = slotAt(event.x(), event.y());
        if (slot == null || event.button() > 1 || minecraft.player == null) return false;
        // Only pickup and Shift quick-move are sent. Real container screens also spread stacks by
        // dragging, gather a stack on double click, drop items clicked outside the panel and clone
        // with the middle button.
        menu.clicked(slot.index, event.button(), event.hasShiftDown() ? ClickType.QUICK_MOVE : ClickType.PICKUP, minecraft.player);
        return true;
    }

    /** Closing the screen closes the menu (on the server too). */
    @Override
    public void removed() {
        if (minecraft.player != null && minecraft.player.containerMenu == menu) minecraft.player.closeContainer();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // This is a flat grey panel, whereas real container screens draw a background texture
        // chosen by each subclass.
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFFC6C6C6);
        graphics.outline(leftPos, topPos, imageWidth, imageHeight, 0xFF555555);
        graphics.text(font, title, leftPos + 8, topPos + 6, 0xFF404040, false);
        Slot hovered = slotAt(mouseX, mouseY);
        int playerTop = Integer.MAX_VALUE;
        for (Slot slot : menu.slots) {
            if (!slot.isActive()) continue;
            if (slot.container == playerInventory) playerTop = Math.min(playerTop, slot.y);
            int x = leftPos + slot.x, y = topPos + slot.y;
            graphics.fill(x, y, x + 16, y + 16, 0xFF8B8B8B);
            ItemStack stack = slot.getItem();
            graphics.item(stack, x, y);
            if (stack.getCount() > 1) {
                String count = String.valueOf(stack.getCount());
                graphics.text(font, count, x + 17 - font.width(count), y + 9, 0xFFFFFFFF, true);
            }
            if (slot == hovered) graphics.fill(x, y, x + 16, y + 16, 0x80FFFFFF);
        }
        // The inventory label goes 11 pixels above the highest active player slot, whereas real
        // screens draw it at their inventoryLabelY.
        if (playerTop != Integer.MAX_VALUE) graphics.text(font, Component.translatable("container.inventory"), leftPos + 8, topPos + playerTop - 11, 0xFF404040, false);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Foreground(this, graphics));
        ItemStack carried = menu.getCarried();
        if (!carried.isEmpty()) graphics.item(carried, mouseX - 8, mouseY - 8);
        else if (hovered != null && hovered.hasItem()) graphics.setComponentTooltipForNextFrame(font, getTooltipFromItem(minecraft, hovered.getItem()), mouseX, mouseY);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, width, height, 0xA0101010);
    }
}
