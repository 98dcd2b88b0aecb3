// Stand-in for Minecraft's Minecraft: only the members the mod calls.
package net.minecraft.client; public class Minecraft {}
