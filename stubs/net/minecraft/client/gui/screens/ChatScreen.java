// Stand-in for Minecraft's ChatScreen: only the members the mod calls.
package net.minecraft.client.gui.screens; public class ChatScreen {}
