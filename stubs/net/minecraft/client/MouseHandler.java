// Stand-in for Minecraft's MouseHandler: the cursor in window pixels, grab state, and button, move and scroll input.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import standin.Mixins;

public class MouseHandler {
    private static final long DOUBLE_CLICK_MS = 250;
    private final Minecraft minecraft;
    private double x, y;
    private boolean grabbed;
    private int heldButton = -1;
    private int lastButton = -1;
    private long lastClickAt;

    public MouseHandler(Minecraft minecraft) { this.minecraft = minecraft; }

    public boolean isMouseGrabbed() { return grabbed; }
    public double xpos() { return x; }
    public double ypos() { return y; }

    /** The cursor in GUI-scaled coordinates. */
    public double guiX() { Window w = minecraft.getWindow(); return x * w.getGuiScaledWidth() / w.getScreenWidth(); }
    public double guiY() { Window w = minecraft.getWindow(); return y * w.getGuiScaledHeight() / w.getScreenHeight(); }

    /** Grabbing hides the cursor in the window centre for mouse look. */
    public void grabMouse() {
        if (!minecraft.isWindowActive() || grabbed) return;
        setCursor(true, minecraft.getWindow().getScreenWidth() / 2.0, minecraft.getWindow().getScreenHeight() / 2.0);
    }

    public void releaseMouse() {
        if (grabbed) setCursor(false, minecraft.getWindow().getScreenWidth() / 2.0, minecraft.getWindow().getScreenHeight() / 2.0);
    }

    public void setCursor(boolean grab, double x, double y) { this.grabbed = grab; this.x = x; this.y = y; }

    /** A GLFW button transition (action 1 press, 0 release): mixins, then key mappings (no screen) or the screen. */
    public void onButton(long window, MouseButtonInfo info, int action) {
        if (Mixins.runHead(MouseHandler.class, "onButton", window, info, action)) return;
        Screen screen = minecraft.gui.screen();
        if (screen == null) {
            KeyMapping.set(new InputConstants.Key(InputConstants.Type.MOUSE, info.button()), action == 1);
            if (action == 1) grabMouse();
            return;
        }
        MouseButtonEvent event = new MouseButtonEvent(guiX(), guiY(), info);
        if (action == 1) {
            long now = System.currentTimeMillis();
            boolean doubleClick = info.button() == lastButton && now - lastClickAt < DOUBLE_CLICK_MS;
            lastButton = info.button();
            lastClickAt = now;
            heldButton = info.button();
            if (!NeoForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(screen, event)).isCanceled()) screen.mouseClicked(event, doubleClick);
        } else {
            // No ScreenEvent.MouseButtonReleased.Pre is posted here, unlike NeoForge, which fires
            // it before the screen's mouseReleased.
            heldButton = -1;
            screen.mouseReleased(event);
        }
    }

    /** The cursor moved to window pixel (x, y): a grabbed cursor turns the player, a free one goes to the screen. */
    public void onMove(long window, double x, double y) {
        if (Mixins.runHead(MouseHandler.class, "onMove", window, x, y)) return;
        double dx = x - this.x, dy = y - this.y;
        Screen screen = minecraft.gui.screen();
        LocalPlayer player = minecraft.player;
        this.x = x;
        this.y = y;
        if (grabbed && screen == null) {
            if (player != null) {
                // Turns the player by a fixed 0.15 degrees per window pixel, unlike vanilla, which
                // scales the movement by the sensitivity option.
                player.setYRot(player.getYRot() + (float) dx * 0.15f);
                player.setXRot(player.getXRot() + (float) dy * 0.15f);
            }
            return;
        }
        if (screen == null) return;
        screen.mouseMoved(guiX(), guiY());
        double scale = minecraft.getWindow().getGuiScale();
        if (heldButton >= 0) screen.mouseDragged(new MouseButtonEvent(guiX(), guiY(), new MouseButtonInfo(heldButton, InputConstants.modifiers())), dx / scale, dy / scale);
    }

    public void onScroll(long window, double horizontal, double vertical) {
        if (Mixins.runHead(MouseHandler.class, "onScroll", window, horizontal, vertical)) return;
        Screen screen = minecraft.gui.screen();
        // With no screen open the scroll is dropped, unlike vanilla, which then moves the hotbar
        // selection; NeoForge's scroll events are not posted either.
        if (screen != null) screen.mouseScrolled(guiX(), guiY(), horizontal, vertical);
    }

    /** Stand-in entries in window pixels / GUI coordinates, with the modifiers of the keys now held. */
    public void press(int button) { onButton(KeyboardHandler.WINDOW, new MouseButtonInfo(button, InputConstants.modifiers()), 1); }
    public void release(int button) { onButton(KeyboardHandler.WINDOW, new MouseButtonInfo(button, InputConstants.modifiers()), 0); }
    public void click(int button) { press(button); release(button); }
    public void moveTo(double x, double y) { onMove(KeyboardHandler.WINDOW, x, y); }
}
