// Stand-in for Minecraft's Tag: the NBT value interface, whose toString is SNBT.
package net.minecraft.nbt;

public interface Tag {
    Tag copy();
}
