// Stand-in for Minecraft's EditBox: only the members the mod calls.
package net.minecraft.client.gui.components; public class EditBox {}
