/*
 * Keeps mouse input away from gameplay while the radial menu is open. capture and restore bracket
 * a menu session: capture records whether the cursor was grabbed and where it was, frees it and
 * moves it to the menu center; restore undoes this only while the same level, a living player and
 * an active window remain. onMouseButton keeps per-button state in a shared array, so a release is
 * cancelled whenever its press was swallowed, even if the menu has closed since. Movement and
 * wheel events go straight to RadialMenuController.
 */
package com.gartafen.indexer.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

import org.lwjgl.glfw.GLFW;

/** Moves the cursor to the radial center and swallows mouse input while the menu is open. */
public final class RadialMouseGuard {
  record State(boolean wasGrabbed, double originalX, double originalY) {}

  /**
   * Indexed by GLFW button number; an entry is true while a swallowed press still awaits its
   * release.
   */
  private static final boolean[] swallowedButtons = new boolean[16];

  private RadialMouseGuard() {}

  static State capture(Minecraft mc) {
    boolean grabbed = mc.mouseHandler.isMouseGrabbed();
    double originalX = mc.mouseHandler.xpos();
    double originalY = mc.mouseHandler.ypos();
    if (grabbed) mc.mouseHandler.releaseMouse();
    centerMouse(mc);
    return new State(grabbed, originalX, originalY);
  }

  static void restore(Minecraft mc, State state, Object sourceLevel, Screen sourceScreen) {
    if (state == null
        || mc.level != sourceLevel
        || mc.player == null
        || !mc.player.isAlive()
        || !mc.isWindowActive()) {
      return;
    }
    // A grabbed cursor is grabbed again only if no screen opened meanwhile; a free cursor goes
    // back to its old position only while the same screen is still shown.
    if (state.wasGrabbed()) {
      if (mc.gui.screen() == null) mc.mouseHandler.grabMouse();
    } else if (mc.gui.screen() == sourceScreen) {
      InputConstants.releaseMouse(mc.getWindow(), state.originalX(), state.originalY());
    }
  }

  /**
   * Converts the layout center from logical units to window pixels: times the layout scale gives
   * GUI-scaled units, then times the window-to-GUI ratio. With centerX 160, scale 1, window width
   * 1920 and GUI width 480, x is 640.
   */
  private static void centerMouse(Minecraft mc) {
    InputConstants.releaseMouse(
        mc.getWindow(),
        RadialMenuController.layout().centerX()
            * RadialMenuController.layout().scale()
            * mc.getWindow().getScreenWidth()
            / mc.getWindow().getGuiScaledWidth(),
        RadialMenuController.layout().centerY()
            * RadialMenuController.layout().scale()
            * mc.getWindow().getScreenHeight()
            / mc.getWindow().getGuiScaledHeight());
  }

  /**
   * Clears the held state and drains queued clicks for attack and use, so a click meant for the
   * menu does not reach them.
   */
  static void suppressGameplayKeys(Minecraft mc) {
    mc.options.keyAttack.setDown(false);
    mc.options.keyUse.setDown(false);
    while (mc.options.keyAttack.consumeClick()) {}
    while (mc.options.keyUse.consumeClick()) {}
  }

  /** Handles one GLFW mouse transition. Returns whether the platform mouse event must be cancelled. */
  public static boolean onMouseButton(int button, int action) {
    // Buttons outside the array have no slot, so they are cancelled whenever the menu is open.
    if (button < 0 || button >= swallowedButtons.length) {
      return RadialMenuController.isOpen();
    }
    // Checked before the open test so the release of a swallowed press is cancelled even after the
    // menu has closed.
    if (action == GLFW.GLFW_RELEASE && swallowedButtons[button]) {
      swallowedButtons[button] = false;
      return true;
    }
    if (!RadialMenuController.isOpen()) return false;

    swallowedButtons[button] = action != GLFW.GLFW_RELEASE;
    Minecraft mc = Minecraft.getInstance();
    suppressGameplayKeys(mc);
    // A press of mouse button 4 cancels the menu; the event is still swallowed.
    if (button == GLFW.GLFW_MOUSE_BUTTON_4 && action == GLFW.GLFW_PRESS) {
      RadialMenuController.cancel(mc);
    }
    return true;
  }

  /** Forwards cursor movement to the menu controller. */
  public static void onMouseMove(double x, double y) {
    RadialMenuController.onMouseMove(x, y);
  }

  /** Forwards wheel input to the menu controller and returns whether it was consumed. */
  public static boolean onScroll(double horizontal, double vertical) {
    return RadialMenuController.onScroll(horizontal, vertical);
  }

  /**
   * Only keyboard-type bindings can match, and negative key codes never do.
   */
  static boolean matchesSearchKey(int keyCode) {
    InputConstants.Key key = InputConstants.getKey(KeyBindings.SEARCH_KEY.saveString());
    return key.getType() == InputConstants.Type.KEYBOARD
        && keyCode >= 0
        && key.getValue() == keyCode;
  }
}
