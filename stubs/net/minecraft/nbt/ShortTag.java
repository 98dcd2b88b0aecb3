// Stand-in for Minecraft's ShortTag: only the members the mod calls.
package net.minecraft.nbt; public class ShortTag {}
