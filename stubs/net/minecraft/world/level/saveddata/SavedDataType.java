// Stand-in for Minecraft's SavedDataType: only the members the mod calls.
package net.minecraft.world.level.saveddata; public class SavedDataType {}
