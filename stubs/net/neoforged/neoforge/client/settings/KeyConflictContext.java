// Stand-in for NeoForge's KeyConflictContext: when a key mapping may fire.
package net.neoforged.neoforge.client.settings;

import net.minecraft.client.Minecraft;

public enum KeyConflictContext {
    UNIVERSAL, GUI, IN_GAME;

    public boolean isActive() {
        if (this == UNIVERSAL) return true;
        boolean screenOpen = Minecraft.getInstance().gui.screen() != null;
        return this == GUI ? screenOpen : !screenOpen;
    }
}
