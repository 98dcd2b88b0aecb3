// Stand-in for Minecraft's ChatScreen: a focused text field; Enter sends the line as a system message.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public class ChatScreen extends Screen {
    private final String initial;
    private EditBox input;

    public ChatScreen(String initial) {
        super(Component.literal("Chat"));
        this.initial = initial;
    }

    @Override
    protected void init() {
        input = addRenderableWidget(new EditBox(font, 2, height - 14, width - 4, 12, Component.literal("Chat")));
        input.setMaxLength(256);
        input.setValue(initial);
        setInitialFocus(input);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (event.key() != 40) return super.keyPressed(event);
        // The line only reaches this player as a system message, whereas the real ChatScreen sends
        // it to the server as chat, or as a command when it starts with a slash.
        if (!input.getValue().isBlank() && minecraft.player != null) minecraft.player.sendSystemMessage(Component.literal("<" + minecraft.player.getScoreboardName() + "> " + input.getValue()));
        minecraft.gui.setScreen(null);
        return true;
    }
}
