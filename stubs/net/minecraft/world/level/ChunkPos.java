// Stand-in for Minecraft's ChunkPos: only the members the mod calls.
package net.minecraft.world.level;

public final class ChunkPos {
    public static long pack(int x, int z) { return (long) x & 0xFFFFFFFFL | ((long) z & 0xFFFFFFFFL) << 32; }
}
