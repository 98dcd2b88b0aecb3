// Stand-in for Minecraft's Identifier: only the members the mod calls.
package net.minecraft.resources; public class Identifier {}
