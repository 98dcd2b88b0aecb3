// Stand-in for Minecraft's KeyboardHandler: only the members the mod calls.
package net.minecraft.client; public class KeyboardHandler {}
