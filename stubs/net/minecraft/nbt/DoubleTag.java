// Stand-in for Minecraft's DoubleTag: a double, SNBT "1.0d".
package net.minecraft.nbt;

public record DoubleTag(double value) implements NumericTag {
    public static DoubleTag valueOf(double value) { return new DoubleTag(value); }
    public Number box() { return value; }
    public String toString() { return value + "d"; }
}
