// Stand-in for Minecraft's Screen: a full-window GUI with widgets, focus, Escape to close and input dispatch to its children.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

public abstract class Screen implements ContainerEventHandler {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width, height;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private GuiEventListener focused;
    private boolean dragging;

    protected Screen(Component title) { this.title = title; }

    /** Lays the screen out for a window of width x height GUI pixels: widgets are dropped and init() adds them again. */
    public void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        clearWidgets();
        // No ScreenEvent.Init events are posted around init() here, unlike NeoForge's Screen, so
        // listeners cannot add or remove widgets.
        init();
    }

    protected void init() {}

    protected void rebuildWidgets() {
        clearWidgets();
        init();
    }

    private void clearWidgets() {
        widgets.clear();
        setFocused(null);
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    @Override public GuiEventListener getFocused() { return focused; }

    @Override
    public void setFocused(GuiEventListener next) {
        if (focused != null && focused != next) focused.setFocused(false);
        focused = next;
        if (next != null) next.setFocused(true);
    }

    protected void setInitialFocus(GuiEventListener listener) { setFocused(listener); }
    @Override public void setFocused(boolean focused) {}

    public void tick() {}
    public void removed() {}
    public boolean isPauseScreen() { return true; }
    public boolean shouldCloseOnEsc() { return true; }
    public void onClose() { minecraft.gui.setScreen(null); }

    /** Escape closes; otherwise the focused child gets the key; Tab moves the focus to the next child. */
    @Override
    public boolean keyPressed(KeyEvent event) {
        if (event.key() == 41 && shouldCloseOnEsc()) {
            onClose();
            return true;
        }
        if (focused != null && focused.keyPressed(event)) return true;
        if (event.key() == 43 && !widgets.isEmpty()) {
            int step = event.hasShiftDown() ? -1 : 1;
            // Tab steps through every widget in the order they were added, inactive or hidden ones
            // included, whereas the real Screen moves focus only among focusable elements and also
            // navigates with the arrow keys.
            setFocused(widgets.get(Math.floorMod(widgets.indexOf(focused) + step, widgets.size())));
            return true;
        }
        return false;
    }

    @Override public boolean charTyped(CharacterEvent event) { return focused != null && focused.charTyped(event); }

    /** The first child under the mouse that takes the click becomes focused (and dragged with the left button). */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        for (AbstractWidget widget : List.copyOf(widgets)) {
            if (widget.mouseClicked(event, doubleClick)) {
                if (widgets.contains(widget)) setFocused(widget);
                dragging = event.button() == 0;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        dragging = false;
        return focused != null && focused.mouseReleased(event);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        return dragging && focused != null && event.button() == 0 && focused.mouseDragged(event, dx, dy);
    }

    @Override
    public boolean mouseScrolled(double x, double y, double horizontal, double vertical) {
        for (AbstractWidget widget : List.copyOf(widgets)) {
            if (widget.isMouseOver(x, y) && widget.mouseScrolled(x, y, horizontal, vertical)) return true;
        }
        return false;
    }

    /** Drawn before extractRenderState: the blurred world and a dimming layer. */
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        extractBlurredBackground(graphics);
        graphics.fill(0, 0, width, height, 0xA0101010);
    }

    /**
     * This is empty here, so nothing gets blurred, whereas the real Screen blurs the scene behind
     * it.
     */
    protected void extractBlurredBackground(GuiGraphicsExtractor graphics) {}

    /** Draws the widgets. */
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : List.copyOf(widgets)) widget.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    /** An item's tooltip: its name, then the lines ItemTooltipEvent listeners add. */
    public static List<Component> getTooltipFromItem(Minecraft minecraft, ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        // Only the hover name goes in before the event, whereas real tooltips start from the
        // stack's full tooltip lines with lore, enchantments and attributes.
        lines.add(stack.getHoverName());
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(stack, lines));
        return lines;
    }
}
