// Stand-in for Minecraft's CustomData: only the members the mod calls.
package net.minecraft.world.item.component; public class CustomData {}
