// Stand-in for Minecraft's AbstractSignEditScreen: only the members the mod calls.
package net.minecraft.client.gui.screens.inventory; public class AbstractSignEditScreen {}
