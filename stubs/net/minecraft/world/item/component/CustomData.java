// Stand-in for Minecraft's CustomData: only the members the mod calls.
package net.minecraft.world.item.component;

import java.util.Objects;

import net.minecraft.nbt.CompoundTag;

public final class CustomData {
    private final CompoundTag tag;

    private CustomData(CompoundTag tag) { this.tag = tag; }

    public static CustomData of(CompoundTag tag) { return new CustomData(tag.copy()); }
    public CompoundTag copyTag() { return tag.copy(); }
    public boolean isEmpty() { return tag.isEmpty(); }

    @Override public boolean equals(Object o) { return o instanceof CustomData c && Objects.equals(tag, c.tag); }
    @Override public int hashCode() { return tag.hashCode(); }
    @Override public String toString() { return tag.toString(); }
}
