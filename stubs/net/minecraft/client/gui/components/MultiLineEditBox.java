// Stand-in for Minecraft's MultiLineEditBox: a multi-line text field (only its type is used).
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class MultiLineEditBox extends AbstractWidget {
    public MultiLineEditBox(int x, int y, int width, int height, Component message) { super(x, y, width, height, message); }
}
