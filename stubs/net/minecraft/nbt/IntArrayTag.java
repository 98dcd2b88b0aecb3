// Stand-in for Minecraft's IntArrayTag: only the members the mod calls.
package net.minecraft.nbt; public class IntArrayTag {}
