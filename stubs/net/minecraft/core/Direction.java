// Stand-in for Minecraft's Direction: only the members the mod calls.
package net.minecraft.core; public enum Direction {}
