// Stand-in for Minecraft's LongTag: only the members the mod calls.
package net.minecraft.nbt; public class LongTag {}
