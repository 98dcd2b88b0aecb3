// Stand-in for Minecraft's RenderType: a named kind of level geometry.
package net.minecraft.client.renderer.rendertype;

public record RenderType(String name) {}
