// Stand-in for Minecraft's AbstractSliderButton: a 0..1 value set by clicking or dragging along the bar (or Left/Right).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
    protected double value;

    protected AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();

    public void setValue(double next) {
        double old = value;
        value = Math.clamp(next, 0.0, 1.0);
        if (old != value) applyValue();
        updateMessage();
    }

    private void setValueFromMouse(double mouseX) { setValue((mouseX - (x + 4)) / (width - 8)); }

    @Override public void onClick(MouseButtonEvent event, boolean doubleClick) { setValueFromMouse(event.x()); }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        setValueFromMouse(event.x());
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (event.key() != 80 && event.key() != 79) return false;
        // The value moves as soon as the key is pressed, unlike vanilla, where Enter or Space must
        // first switch the slider into editing.
        setValue(value + (event.key() == 80 ? -1.0 : 1.0) / (width - 8));
        return true;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(x, y, x + width, y + height, 0xFF303030);
        graphics.outline(x, y, width, height, isFocused() ? 0xFFFFFFFF : 0xFF000000);
        int handle = x + (int) (value * (width - 8));
        graphics.fill(handle, y, handle + 8, y + height, 0xFFA0A0A0);
        drawCentered(graphics, message.getString(), x + width / 2, y + (height - 8) / 2, 0xFFFFFFFF);
    }
}
