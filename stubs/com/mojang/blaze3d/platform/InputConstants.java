// Stand-in for Minecraft's InputConstants: key identities (USB HID usage ids, GLFW mouse buttons) and the held-key state.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.client.Minecraft;

public final class InputConstants {
    public enum Type { KEYBOARD, MOUSE }

    public record Key(Type getType, int getValue) {
        public String getName() {
            return getType == Type.MOUSE ? "key.mouse." + (getValue + 1) : "key.keyboard." + NAMES.getOrDefault(getValue, String.valueOf(getValue));
        }

        /** What a player reads on the key cap, e.g. "X", "Page Down", "Mouse 4". */
        public String displayName() {
            if (getType == Type.MOUSE) return "Mouse " + (getValue + 1);
            String name = NAMES.getOrDefault(getValue, String.valueOf(getValue));
            StringBuilder out = new StringBuilder();
            for (String part : name.split("\\.")) out.append(out.isEmpty() ? "" : " ").append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            return out.toString();
        }
    }

    public static final Key UNKNOWN = new Key(Type.KEYBOARD, -1);
    private static final Map<Integer, String> NAMES = new HashMap<>();
    private static final Map<String, Integer> CODES = new HashMap<>();
    private static final Set<Integer> DOWN = new HashSet<>();

    static {
        for (int i = 0; i < 26; i++) name(4 + i, String.valueOf((char) ('a' + i)));
        for (int i = 0; i < 10; i++) name(30 + i, String.valueOf((i + 1) % 10));
        String[] more = {"40 enter", "41 escape", "42 backspace", "43 tab", "44 space", "45 minus", "46 equal", "58 f1", "59 f2",
            "60 f3", "74 home", "75 page.up", "76 delete", "77 end", "78 page.down", "79 right", "80 left", "81 down", "82 up",
            "224 left.control", "225 left.shift", "226 left.alt", "228 right.control", "229 right.shift", "230 right.alt"};
        for (String entry : more) name(Integer.parseInt(entry.split(" ")[0]), entry.split(" ")[1]);
    }

    private static void name(int code, String name) { NAMES.put(code, name); CODES.put(name, code); }

    private InputConstants() {}

    /** "key.keyboard.x", "key.keyboard.page.down", "key.keyboard.27" or "key.mouse.4" (1-based, as the game writes it). */
    public static Key getKey(String name) {
        if (name.startsWith("key.mouse.")) return new Key(Type.MOUSE, Integer.parseInt(name.substring(10)) - 1);
        if (!name.startsWith("key.keyboard.")) return UNKNOWN;
        String rest = name.substring(13);
        Integer code = CODES.get(rest);
        if (code != null) return new Key(Type.KEYBOARD, code);
        return rest.matches("\\d+") ? new Key(Type.KEYBOARD, Integer.parseInt(rest)) : UNKNOWN;
    }

    /** The key code of a short name such as "x", "escape", "page.down" or "left.shift"; -1 when unknown. */
    public static int keyCode(String shortName) { return CODES.getOrDefault(shortName, -1); }

    /** Whether the physical key is held. */
    public static boolean isKeyDown(int key) { return DOWN.contains(key); }

    /** Called by the keyboard handler before anything else sees the key. */
    public static void setKeyDown(int key, boolean down) {
        if (down) DOWN.add(key);
        else DOWN.remove(key);
    }

    /** GLFW modifier bits of the held keys: 1 shift, 2 control, 4 alt. */
    public static int modifiers() {
        return (isKeyDown(225) || isKeyDown(229) ? 1 : 0) | (isKeyDown(224) || isKeyDown(228) ? 2 : 0) | (isKeyDown(226) || isKeyDown(230) ? 4 : 0);
    }

    /** Frees the cursor and puts it at the given window pixel. */
    public static void releaseMouse(Window window, double x, double y) { Minecraft.getInstance().mouseHandler.setCursor(false, x, y); }
}
