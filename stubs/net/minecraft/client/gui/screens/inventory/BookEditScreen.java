// Stand-in for Minecraft's BookEditScreen: a book being written (only its type is used).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class BookEditScreen extends Screen {
    public BookEditScreen() { super(Component.literal("Book")); }
}
