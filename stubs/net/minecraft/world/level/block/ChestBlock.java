// Stand-in for Minecraft's ChestBlock: only the members the mod calls.
package net.minecraft.world.level.block; public class ChestBlock {}
