// Stand-in for Minecraft's BookEditScreen: only the members the mod calls.
package net.minecraft.client.gui.screens.inventory; public class BookEditScreen {}
