// Stand-in for Minecraft's TextureSetup: only the members the mod calls.
package net.minecraft.client.gui.render; public class TextureSetup {}
