// Stand-in for Minecraft's KeyMapping: only the members the mod calls.
package net.minecraft.client; public class KeyMapping {}
