// Stand-in for Minecraft's RenderTypes: the render types the mod names.
package net.minecraft.client.renderer.rendertype;

public final class RenderTypes {
    public static final RenderType LINES_TRANSLUCENT = new RenderType("lines_translucent");

    private RenderTypes() {}
}
