// Stand-in for Minecraft's TextureSetup: which textures an element samples (the stand-in draws untextured only).
package net.minecraft.client.gui.render;

public record TextureSetup(String name) {
    private static final TextureSetup NONE = new TextureSetup("none");

    public static TextureSetup noTexture() { return NONE; }
}
