// Stand-in for Minecraft's ContainerEventHandler: a listener holding children, one of them focused.
package net.minecraft.client.gui.components.events;

public interface ContainerEventHandler extends GuiEventListener {
    GuiEventListener getFocused();
    void setFocused(GuiEventListener focused);
}
