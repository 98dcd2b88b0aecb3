// Stand-in for Minecraft's AbstractSignEditScreen: a sign being written (only its type is used).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public abstract class AbstractSignEditScreen extends Screen {
    protected AbstractSignEditScreen(Component title) { super(title); }
}
