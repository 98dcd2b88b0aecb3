// Stand-in for Minecraft's IntArrayTag: a int array, SNBT "[I;...]".
package net.minecraft.nbt;

import java.util.Arrays;

public final class IntArrayTag implements Tag {
    private final int[] data;

    public IntArrayTag(int[] data) { this.data = data; }
    public int[] getAsIntArray() { return data; }
    public Tag copy() { return new IntArrayTag(data.clone()); }
    public boolean equals(Object o) { return o instanceof IntArrayTag t && Arrays.equals(data, t.data); }
    public int hashCode() { return Arrays.hashCode(data); }

    public String toString() {
        StringBuilder b = new StringBuilder("[I;");
        for (int i = 0; i < data.length; i++) b.append(i == 0 ? "" : ",").append(data[i]);
        return b.append(']').toString();
    }
}
