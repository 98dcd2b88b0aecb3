// Stand-in for Minecraft's ChestType: only the members the mod calls.
package net.minecraft.world.level.block.state.properties; public enum ChestType {}
