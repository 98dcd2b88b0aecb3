// Stand-in for Minecraft's KeyMapping: a named action bound to a key, with held state, queued clicks and a NeoForge conflict context.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

public class KeyMapping {
    public record Category(Identifier id) {
        public static final Category GAMEPLAY = new Category(Identifier.withDefaultNamespace("gameplay"));

        public static Category register(Identifier id) { return new Category(id); }
    }

    private static final List<KeyMapping> ALL = new ArrayList<>();
    private final KeyConflictContext context;
    private final InputConstants.Key key;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, KeyConflictContext context, InputConstants.Type type, int code, Category category) {
        this.context = context;
        this.key = new InputConstants.Key(type, code);
        ALL.add(this);
    }

    public KeyMapping(String name, InputConstants.Type type, int code, Category category) { this(name, KeyConflictContext.UNIVERSAL, type, code, category); }

    /** A press of key: mappings bound to it whose context is active become down and get a click; a release lets all of them go. */
    public static void set(InputConstants.Key key, boolean pressed) {
        for (KeyMapping mapping : List.copyOf(ALL)) {
            if (!mapping.key.equals(key)) continue;
            if (!pressed) mapping.setDown(false);
            else if (mapping.context.isActive()) {
                mapping.setDown(true);
                mapping.clickCount++;
            }
        }
    }

    public void setDown(boolean down) { this.down = down; }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public boolean matches(KeyEvent event) { return key.getType() == InputConstants.Type.KEYBOARD && key.getValue() == event.key(); }
    public String saveString() { return key.getName(); }
    public Component getTranslatedKeyMessage() { return Component.literal(key.displayName()); }
}
