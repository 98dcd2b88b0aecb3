// Stand-in for Minecraft's ScreenRectangle: only the members the mod calls.
package net.minecraft.client.gui.navigation; public class ScreenRectangle {}
