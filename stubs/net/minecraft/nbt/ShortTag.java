// Stand-in for Minecraft's ShortTag: a short, SNBT "1s".
package net.minecraft.nbt;

public record ShortTag(short value) implements NumericTag {
    public static ShortTag valueOf(short value) { return new ShortTag(value); }
    public Number box() { return value; }
    public String toString() { return value + "s"; }
}
