// Stand-in for Minecraft's CycleButton: only the members the mod calls.
package net.minecraft.client.gui.components; public class CycleButton {}
