// Stand-in for Minecraft's ContextKey: only the members the mod calls.
package net.minecraft.util.context; public class ContextKey {}
