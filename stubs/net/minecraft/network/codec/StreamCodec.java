// Stand-in for Minecraft's StreamCodec: only the members the mod calls.
package net.minecraft.network.codec; public interface StreamCodec {}
