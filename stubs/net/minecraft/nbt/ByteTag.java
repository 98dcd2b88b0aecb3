// Stand-in for Minecraft's ByteTag: only the members the mod calls.
package net.minecraft.nbt; public class ByteTag {}
