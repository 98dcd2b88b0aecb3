// Stand-in for Minecraft's KeyEvent: a key (USB HID usage id), its scancode and the GLFW modifier bits.
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) {
    public boolean hasShiftDown() { return (modifiers & 1) != 0; }
}
