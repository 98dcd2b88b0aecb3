// Stand-in for Minecraft's GuiElementRenderState: only the members the mod calls.
package net.minecraft.client.renderer.state.gui; public interface GuiElementRenderState {}
