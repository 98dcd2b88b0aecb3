// Stand-in for Minecraft's AbstractSliderButton: only the members the mod calls.
package net.minecraft.client.gui.components; public class AbstractSliderButton {}
