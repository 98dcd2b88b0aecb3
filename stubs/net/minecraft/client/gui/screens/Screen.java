// Stand-in for Minecraft's Screen: only the members the mod calls.
package net.minecraft.client.gui.screens; public class Screen {}
