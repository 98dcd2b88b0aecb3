// Stand-in for Minecraft's ChunkPos: only the members the mod calls.
package net.minecraft.world.level; public class ChunkPos {}
