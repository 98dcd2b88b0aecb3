// Stand-in for Minecraft's TagParser: only the members the mod calls.
package net.minecraft.nbt; public class TagParser {}
