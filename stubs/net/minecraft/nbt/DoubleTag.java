// Stand-in for Minecraft's DoubleTag: only the members the mod calls.
package net.minecraft.nbt; public class DoubleTag {}
