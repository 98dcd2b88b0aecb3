// Stand-in for Minecraft's ByteTag: a byte, SNBT "1b".
package net.minecraft.nbt;

public record ByteTag(byte value) implements NumericTag {
    public static final ByteTag ZERO = new ByteTag((byte) 0), ONE = new ByteTag((byte) 1);

    public static ByteTag valueOf(byte value) { return new ByteTag(value); }
    public static ByteTag valueOf(boolean value) { return value ? ONE : ZERO; }
    public Number box() { return value; }
    public String toString() { return value + "b"; }
}
