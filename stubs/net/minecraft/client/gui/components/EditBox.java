// Stand-in for Minecraft's EditBox: a one-line text field with a cursor, a length limit, a hint and a responder.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int cursor;
    private int maxLength = 32;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String getValue() { return value; }
    public void setHint(Component hint) { this.hint = hint; }
    public void setResponder(Consumer<String> responder) { this.responder = responder; }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) setValue(value);
    }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = value.length();
        if (responder != null) responder.accept(value);
    }

    private void edit(String next, int cursorAfter) {
        if (next.length() > maxLength) return;
        value = next;
        cursor = cursorAfter;
        if (responder != null) responder.accept(value);
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        // Control characters and DEL are refused here, but the section sign is accepted, whereas
        // the real EditBox refuses it too.
        if (!isFocused() || !active || event.codepoint() < 32 || event.codepoint() == 127) return false;
        String c = new String(Character.toChars(event.codepoint()));
        edit(value.substring(0, cursor) + c + value.substring(cursor), cursor + c.length());
        return true;
    }

    /** Backspace, Delete, Left, Right, Home and End edit and move; other keys are left to the screen. */
    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!isFocused() || !active) return false;
        // Only these keys are handled, whereas the real EditBox also selects with Shift, jumps by
        // word and copies, cuts, pastes and selects all with Ctrl. These key numbers are USB HID
        // ids, not the GLFW codes real Minecraft uses.
        switch (event.key()) {
            case 42 -> { if (cursor > 0) edit(value.substring(0, cursor - 1) + value.substring(cursor), cursor - 1); }
            case 76 -> { if (cursor < value.length()) edit(value.substring(0, cursor) + value.substring(cursor + 1), cursor); }
            case 80 -> cursor = Math.max(0, cursor - 1);
            case 79 -> cursor = Math.min(value.length(), cursor + 1);
            case 74 -> cursor = 0;
            case 77 -> cursor = value.length();
            default -> { return false; }
        }
        return true;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) { return active && isMouseOver(event.x(), event.y()); }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(x, y, x + width, y + height, 0xFF000000);
        graphics.outline(x, y, width, height, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        int top = y + (height - 8) / 2;
        if (value.isEmpty() && hint != null && !isFocused()) {
            graphics.text(font, font.plainSubstrByWidth(hint.getString(), width - 8), x + 4, top, 0xFF707070, false);
            return;
        }
        String shown = value.substring(0, cursor) + (isFocused() ? "_" : "") + value.substring(cursor);
        // The visible window is counted in fixed-width columns, whereas the real EditBox measures
        // the text with the font.
        int columns = Math.max(1, (width - 8) / Font.ADVANCE);
        int start = Math.max(0, cursor + 1 - columns);
        graphics.text(font, shown.substring(start, Math.min(shown.length(), start + columns)), x + 4, top, 0xFFE0E0E0, true);
    }
}
