// Stand-in for Minecraft's Gui: the open screen (switching posts ScreenEvent Closing/Opening) and the HUD's hidden flag.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Gui {
    public static final class Hud {
        private boolean hidden;

        public boolean isHidden() { return hidden; }
    }

    public final Hud hud = new Hud();
    private final Minecraft minecraft;
    private Screen screen;

    public Gui(Minecraft minecraft) { this.minecraft = minecraft; }

    public Screen screen() { return screen; }

    /** Closes the old screen (Closing, then removed()), then opens the new one (Opening, then init at the window's GUI size). */
    public void setScreen(Screen next) {
        Screen old = screen;
        if (old != null && old != next) {
            NeoForge.EVENT_BUS.post(new ScreenEvent.Closing(old));
            old.removed();
        }
        screen = next;
        if (next == null) {
            if (minecraft.level != null) minecraft.mouseHandler.grabMouse();
            return;
        }
        NeoForge.EVENT_BUS.post(new ScreenEvent.Opening(next));
        if (screen != next) return;
        minecraft.mouseHandler.releaseMouse();
        next.init(minecraft, minecraft.getWindow().getGuiScaledWidth(), minecraft.getWindow().getGuiScaledHeight());
    }
}
