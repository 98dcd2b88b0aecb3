// Stand-in for Minecraft's Font: a fixed advance of 5 GUI pixels per character, lines 9 high.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    public static final int ADVANCE = 5;

    public int width(String text) { return text.codePointCount(0, text.length()) * ADVANCE; }
    public int width(Component text) { return width(text.getString()); }

    /** The longest start of text no wider than width. */
    public String plainSubstrByWidth(String text, int width) {
        int chars = Math.max(0, width / ADVANCE);
        return chars >= text.codePointCount(0, text.length()) ? text : text.substring(0, text.offsetByCodePoints(0, chars));
    }
}
