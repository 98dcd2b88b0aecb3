// Stand-in for Minecraft's Slot: only the members the mod calls.
package net.minecraft.world.inventory; public class Slot {}
