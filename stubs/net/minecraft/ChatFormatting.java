// Stand-in for Minecraft's ChatFormatting: the text colours the mod uses.
package net.minecraft;

public enum ChatFormatting {
    DARK_GRAY(0x555555), GRAY(0xAAAAAA), GREEN(0x55FF55), YELLOW(0xFFFF55);

    private final Integer color;

    ChatFormatting(Integer color) { this.color = color; }

    /** RGB colour, or null for a formatting that is not a colour. */
    public Integer getColor() { return color; }
}
