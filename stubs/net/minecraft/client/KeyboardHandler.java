// Stand-in for Minecraft's KeyboardHandler: key presses and typed text go to mixins, key mappings, then the open screen.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import standin.Mixins;

public class KeyboardHandler {
    public static final long WINDOW = 1L;
    private final Minecraft minecraft;

    public KeyboardHandler(Minecraft minecraft) { this.minecraft = minecraft; }

    /** action: 0 release, 1 press, 2 repeat. The physical key state changes first, whatever handles the key. */
    public void keyPress(long window, int action, KeyEvent event) {
        InputConstants.setKeyDown(event.key(), action != 0);
        if (Mixins.runHead(KeyboardHandler.class, "keyPress", window, action, event)) return;
        if (action != 2) KeyMapping.set(new InputConstants.Key(InputConstants.Type.KEYBOARD, event.key()), action == 1);
        Screen screen = minecraft.gui.screen();
        if (screen != null && action != 0 && !NeoForge.EVENT_BUS.post(new ScreenEvent.KeyPressed.Pre(screen, event)).isCanceled()) {
            screen.keyPressed(event);
        }
    }

    public void charTyped(long window, CharacterEvent event) {
        if (Mixins.runHead(KeyboardHandler.class, "charTyped", window, event)) return;
        Screen screen = minecraft.gui.screen();
        if (screen != null) screen.charTyped(event);
    }

    /** Stand-in entry: presses (true) or releases a key by code, with the modifiers of the keys now held. */
    public void key(int key, boolean press) {
        InputConstants.setKeyDown(key, press);
        keyPress(WINDOW, press ? 1 : 0, new KeyEvent(key, key, InputConstants.modifiers()));
    }

    /** Stand-in entry: types text as a player would, each letter, digit or space as press, character, release. */
    public void type(String text) {
        text.codePoints().forEach(c -> {
            int lower = Character.toLowerCase(c);
            int key = lower >= 'a' && lower <= 'z' ? 4 + lower - 'a' : c >= '1' && c <= '9' ? 30 + c - '1' : c == '0' ? 39 : c == ' ' ? 44 : -1;
            if (key >= 0) key(key, true);
            charTyped(WINDOW, new CharacterEvent(c, InputConstants.modifiers()));
            if (key >= 0) key(key, false);
        });
    }
}
