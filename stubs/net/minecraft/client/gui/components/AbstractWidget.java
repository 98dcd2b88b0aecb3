// Stand-in for Minecraft's AbstractWidget: a rectangle with a message that can be clicked, focused and drawn.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements GuiEventListener {
    protected int x, y, width, height;
    protected Component message;
    public boolean active = true;
    public boolean visible = true;
    private boolean focused;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x; this.y = y; this.width = width; this.height = height; this.message = message;
    }

    public void setMessage(Component message) { this.message = message; }
    public void setFocused(boolean focused) { this.focused = focused; }
    public boolean isFocused() { return focused; }

    @Override public boolean isMouseOver(double mx, double my) { return visible && mx >= x && my >= y && mx < x + width && my < y + height; }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (!active || !isMouseOver(event.x(), event.y()) || event.button() != 0) return false;
        onClick(event, doubleClick);
        return true;
    }

    public void onClick(MouseButtonEvent event, boolean doubleClick) {}

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        if (visible) extractWidgetRenderState(graphics, mouseX, mouseY, partialTick);
    }

    /** A grey button face, lighter under the mouse, with its message centred and clipped. */
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        boolean hovered = active && isMouseOver(mouseX, mouseY);
        // Draws a flat fill and outline, whereas the real widgets draw textured button sprites.
        graphics.fill(x, y, x + width, y + height, !active ? 0xFF2A2A2A : hovered ? 0xFF7A7A9A : 0xFF5A5A5A);
        graphics.outline(x, y, width, height, isFocused() || hovered ? 0xFFFFFFFF : 0xFF000000);
        drawCentered(graphics, message.getString(), x + width / 2, y + (height - 8) / 2, active ? 0xFFFFFFFF : 0xFFA0A0A0);
    }

    protected void drawCentered(GuiGraphicsExtractor graphics, String text, int centerX, int top, int color) {
        Font font = Minecraft.getInstance().font;
        // Text too wide for the widget is cut short with an ellipsis here, whereas real Minecraft
        // scrolls over-long widget text back and forth.
        if (font.width(text) > width - 4) text = font.plainSubstrByWidth(text, width - 4 - font.width("…")) + "…";
        graphics.centeredText(font, text, centerX, top, color);
    }
}
