// Stand-in for Minecraft's KeyEvent: only the members the mod calls.
package net.minecraft.client.input; public class KeyEvent {}
