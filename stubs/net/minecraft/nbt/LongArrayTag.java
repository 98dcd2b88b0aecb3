// Stand-in for Minecraft's LongArrayTag: a long array, SNBT "[L;...]".
package net.minecraft.nbt;

import java.util.Arrays;

public final class LongArrayTag implements Tag {
    private final long[] data;

    public LongArrayTag(long[] data) { this.data = data; }
    public long[] getAsLongArray() { return data; }
    public Tag copy() { return new LongArrayTag(data.clone()); }
    public boolean equals(Object o) { return o instanceof LongArrayTag t && Arrays.equals(data, t.data); }
    public int hashCode() { return Arrays.hashCode(data); }

    public String toString() {
        StringBuilder b = new StringBuilder("[L;");
        for (int i = 0; i < data.length; i++) b.append(i == 0 ? "" : ",").append(data[i]).append('L');
        return b.append(']').toString();
    }
}
