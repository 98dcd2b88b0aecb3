// Stand-in for Minecraft's MultiLineEditBox: only the members the mod calls.
package net.minecraft.client.gui.components; public class MultiLineEditBox {}
