// Stand-in for Minecraft's AbstractContainerScreen: only the members the mod calls.
package net.minecraft.client.gui.screens.inventory; public class AbstractContainerScreen {}
