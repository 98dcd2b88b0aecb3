/*
 * Draws the open radial menu each frame from state held by RadialMenuController: a dimmed
 * backdrop, one ring sector per action, a center disc describing the selected target, the
 * favorites and recent rows, and two hint lines. render is the entry point; it does nothing unless
 * the menu is open and a player and context exist. It applies the layout scale to the pose once,
 * and the helpers draw in that scaled space. The fade-in alpha computed in render is passed to
 * every helper so all parts fade together, and render puts back the pose it found before
 * returning.
 */
package com.gartafen.indexer.client;

import com.gartafen.indexer.config.IndexerConfig;
import com.gartafen.indexer.index.FavoriteToggleResult;
import com.gartafen.indexer.search.SearchSortMode;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fc;

/** Renders the radial action menu, the target strip and the control hints. */
public final class RadialMenuRenderer {
  /**
   * Ring geometry in layout units, before the layout scale: action sectors span radius 38 to 96,
   * icons sit on radius 68, and the center disc has radius 32 (34 with its rim).
   */
  private static final int INNER_RADIUS = 38;
  private static final int OUTER_RADIUS = 96;
  private static final int ACTION_RADIUS = 68;
  private static final int CENTER_RADIUS = 32;
  /**
   * Each sector spans 60 degrees, so six sectors close the circle; the 3 degree gap is split
   * between the two edges of every sector.
   */
  private static final double SECTOR_ANGLE = Math.PI / 3.0;
  private static final double SECTOR_GAP = Math.toRadians(3.0);

  private RadialMenuRenderer() {}

  /** Draws the menu. */
  public static void render(GuiGraphicsExtractor graphics) {
    if (!RadialMenuController.isOpen()) return;
    Minecraft mc = Minecraft.getInstance();
    RadialContext context = RadialMenuController.context();
    if (mc.player == null || context == null) return;

    int width = graphics.guiWidth();
    int height = graphics.guiHeight();
    RadialTargetLayout layout = RadialMenuController.layout();
    int centerX = layout.centerX();
    int centerY = layout.centerY();
    // Clamped at zero so a clock that steps backwards cannot give a negative alpha; at 50 ms the
    // alpha below is 127.
    long elapsed = Math.max(0, System.currentTimeMillis() - RadialMenuController.openedAt());
    // Fade in over the first 100 ms after opening.
    int alpha =
        Mth.clamp(
            (int) (255f * Math.min(1f, elapsed / 100f)),
            0,
            255);
    // Backdrop opacity is half the fade alpha capped at 116, so it reaches 116 once the fade
    // completes.
    graphics.fill(0, 0, width, height, (Math.min(116, alpha / 2) << 24) | 0x101010);

    // The pose is copied before scaling so it can be restored, and copied again after scaling so
    // every sector state keeps a fixed snapshot of the scaled transform while later helpers change
    // the live matrix.
    Matrix3x2f originalPose = new Matrix3x2f(graphics.pose());
    graphics.pose().scale((float) layout.scale(), (float) layout.scale());
    Matrix3x2fc pose = new Matrix3x2f(graphics.pose());
    RadialAction selected = RadialMenuController.selected();
    ItemStack target = RadialMenuController.selectedTarget();

    for (int index = 0; index < RadialAction.COUNT; index++) {
      RadialAction action = RadialAction.values()[index];
      // Sector 0 is centered straight up (-π/2, since GUI y grows downward), and each later index
      // moves clockwise on screen by SECTOR_ANGLE; index 1 centers at -π/6, upper right.
      double center = -Math.PI / 2.0 + index * SECTOR_ANGLE;
      double start = center - SECTOR_ANGLE / 2.0 + SECTOR_GAP / 2.0;
      double end = center + SECTOR_ANGLE / 2.0 - SECTOR_GAP / 2.0;
      boolean available = action.isAvailable(context, target);
      boolean active = action == selected;
      // The selected sector first gets a highlight one unit wider on each radius and about 0.008
      // radians longer at each end, so the fill drawn over it leaves a visible rim.
      if (active) {
        int border = Math.min(255, alpha);
        graphics.submitGuiElementRenderState(
            new RadialSectorRenderState(
                pose,
                centerX,
                centerY,
                INNER_RADIUS - 1,
                OUTER_RADIUS + 1,
                start - 0.008,
                end + 0.008,
                (border << 24) | 0x55FFAA,
                graphics.peekScissorStack()));
      }
      int fill = active ? 0xD055FFAA : 0xA0202020;
      if (!available) fill = active ? 0x80506060 : 0x70202020;
      // The color's top byte is scaled by the fade alpha and clamped to 70..235; an available,
      // unselected fill (0xA0 = 160) at alpha 50 gives 31, raised to 70, so sectors never vanish
      // during the fade.
      int fillAlpha = Math.min(235, Math.max(70, (alpha * (fill >>> 24)) / 255));
      int color = (fillAlpha << 24) | (fill & 0xFFFFFF);
      graphics.submitGuiElementRenderState(
          new RadialSectorRenderState(
              pose,
              centerX,
              centerY,
              INNER_RADIUS,
              OUTER_RADIUS,
              start,
              end,
              color,
              graphics.peekScissorStack()));

      // The icon sits on the sector's center angle at ACTION_RADIUS; the 16-pixel item is shifted
      // 8 left to center it and 13 up so the label at +7 fits below.
      int iconX = centerX + (int) Math.round(Math.cos(center) * ACTION_RADIUS);
      int iconY = centerY + (int) Math.round(Math.sin(center) * ACTION_RADIUS);
      graphics.item(action.icon(), iconX - 8, iconY - 13);
      int labelColor = (alpha << 24) | (available ? 0xFFFFFF : 0x777777);
      graphics.centeredText(
          mc.font, clipped(mc, action.label(context), 76), iconX, iconY + 7, labelColor);
    }

    // The center disc is two full circles: a grey rim of radius 34, then a near-black face of
    // radius 32 with alpha capped at 238 drawn over it.
    graphics.submitGuiElementRenderState(
        new RadialSectorRenderState(
            pose,
            centerX,
            centerY,
            0,
            CENTER_RADIUS + 2,
            0,
            Math.PI * 2.0,
            (alpha << 24) | 0x707070,
            graphics.peekScissorStack()));
    graphics.submitGuiElementRenderState(
        new RadialSectorRenderState(
            pose,
            centerX,
            centerY,
            0,
            CENTER_RADIUS,
            0,
            Math.PI * 2.0,
            (Math.min(238, alpha) << 24) | 0x171919,
            graphics.peekScissorStack()));

    // Helpers run after the disc so their text lands on top of it.
    renderCenter(graphics, mc, target, centerX, centerY, alpha);
    renderTargetStrip(graphics, context, centerX, centerY, alpha);
    renderHints(graphics, mc, centerX, centerY, alpha);
    graphics.pose().set(originalPose);
  }

  /**
   * With no target only the no-target message is shown. Otherwise it draws the target icon, a star
   * if the selected entry is a favorite, and the clipped name; below that comes either the pending
   * favorite feedback, which replaces the mode lines, or the current match and sort modes plus an
   * optional nearby count. Line widths shrink from 56 to 32 as lines move down the disc.
   */
  private static void renderCenter(
      GuiGraphicsExtractor graphics,
      Minecraft mc,
      ItemStack target,
      int centerX,
      int centerY,
      int alpha) {
    int text = (alpha << 24) | 0xFFFFFF;
    int muted = (alpha << 24) | 0xA8A8A8;
    if (target.isEmpty()) {
      fittedText(
          graphics,
          mc,
          Component.translatable("radial.containerindexer.no_target"),
          centerX,
          centerY - 4,
          56,
          muted);
      return;
    }

    graphics.item(target, centerX - 8, centerY - 28);
    RadialTarget radialTarget = RadialMenuController.selectedRadialTarget();
    if (radialTarget != null && radialTarget.favorite()) {
      graphics.text(mc.font, Component.literal("★"), centerX + 8, centerY - 29, (alpha << 24) | 0xFFD45A, false);
    }
    graphics.centeredText(mc.font, clipped(mc, target.getHoverName(), 60), centerX, centerY - 10, text);
    String favoriteFeedback = RadialMenuController.favoriteFeedbackKey();
    if (!favoriteFeedback.isEmpty()) {
      // Both format arguments are MAX_ENTRIES; the translation decides which placeholders use it.
      String message =
          Component.translatable(
                  favoriteFeedback,
                  FavoriteToggleResult.MAX_ENTRIES,
                  FavoriteToggleResult.MAX_ENTRIES)
              .getString();
      // Split the message at its first full-width or ASCII parenthesis onto a second line.
      int parenIndex = message.indexOf('（');
      if (parenIndex < 0) parenIndex = message.indexOf('(');
      // The first line is the text before the parenthesis, stripped of surrounding spaces; the
      // second line keeps the parenthesis itself.
      fittedText(
          graphics,
          mc,
          Component.literal(parenIndex < 0 ? message : message.substring(0, parenIndex).strip()),
          centerX,
          centerY + 3,
          56,
          (alpha << 24) | 0xFFD45A);
      if (parenIndex >= 0) {
        fittedText(
            graphics,
            mc,
            Component.literal(message.substring(parenIndex)),
            centerX,
            centerY + 15,
            48,
            (alpha << 24) | 0xFFD45A);
      }
      // Feedback takes the place of the mode lines, so they are skipped.
      return;
    }

    // Keys are built from the enum constant name lowercased with Locale.ROOT, so the key does not
    // change with the system locale.
    Component match =
        Component.translatable(
            "config.containerindexer.matchMode."
                + IndexerConfig.MATCH_MODE.get().name().toLowerCase(Locale.ROOT));
    Component sort =
        Component.translatable(
            "config.containerindexer.searchSortMode."
                + IndexerConfig.SEARCH_SORT_MODE.get().name().toLowerCase(Locale.ROOT));
    fittedText(graphics, mc, match, centerX, centerY + 1, 56, muted);
    fittedText(graphics, mc, sort, centerX, centerY + 11, 48, muted);
    // Null means no count is known, and the line is left out.
    Long nearby = RadialMenuController.selectedNearbyItemCount();
    if (nearby != null) {
      fittedText(
          graphics,
          mc,
          Component.translatable("radial.containerindexer.nearby_known", nearby),
          centerX,
          centerY + 21,
          32,
          muted);
    }
  }

  /**
   * Draws two lines, 11 apart, starting at hintsTop and fitted to the layout width minus 16. The
   * controls line offers favorite or unfavorite according to the selected target's current state,
   * and the confirm line shows the search key's current binding.
   */
  private static void renderHints(
      GuiGraphicsExtractor graphics, Minecraft mc, int centerX, int centerY, int alpha) {
    RadialTarget radialTarget = RadialMenuController.selectedRadialTarget();
    Component favorite =
        Component.translatable(
            radialTarget != null && radialTarget.favorite()
                ? "radial.containerindexer.hint.unfavorite"
                : "radial.containerindexer.hint.favorite");
    int hintsTop = RadialMenuController.layout().hintsTop();
    // Floored at 1 so a very narrow layout still gives a positive width.
    int hintWidth = Math.max(1, RadialMenuController.layout().width() - 16);
    fittedText(
        graphics,
        mc,
        Component.translatable("radial.containerindexer.hint.controls", favorite),
        centerX,
        hintsTop,
        hintWidth,
        (alpha << 24) | 0xDDDDDD);
    fittedText(
        graphics,
        mc,
        Component.translatable(
            "radial.containerindexer.hint.confirm", KeyBindings.SEARCH_KEY.getTranslatedKeyMessage()),
        centerX,
        hintsTop + 11,
        hintWidth,
        (alpha << 24) | 0xA8A8A8);
  }

  /**
   * Shrinks text to fit but never enlarges it: scale is maxWidth over the text width, capped at 1,
   * so text 112 wide with maxWidth 56 is drawn at half size. Translating to the center before
   * scaling keeps the text centered at any scale, and the pose is restored afterwards. The width
   * is floored at 1 so empty text yields scale 1.
   */
  private static void fittedText(
      GuiGraphicsExtractor graphics,
      Minecraft mc,
      Component text,
      int centerX,
      int centerY,
      int maxWidth,
      int color) {
    float scale = Math.min(1f, (float) maxWidth / Math.max(1, mc.font.width(text)));
    Matrix3x2f previous = new Matrix3x2f(graphics.pose());
    graphics.pose().translate(centerX, centerY).scale(scale, scale);
    graphics.centeredText(mc.font, text, 0, 0, color);
    graphics.pose().set(previous);
  }

  /**
   * The page label shows favoritePage + 1 of favoritePages. Favorite slots come from
   * favoriteIndex(i) and recent slots from recentIndices; both give indices into
   * context.targets(), and each row is centered with left(count) and advances SLOT_PITCH per slot.
   */
  private static void renderTargetStrip(
      GuiGraphicsExtractor graphics, RadialContext context, int centerX, int centerY, int alpha) {
    Minecraft mc = Minecraft.getInstance();
    RadialTargetLayout layout = RadialMenuController.layout();
    fittedText(
        graphics,
        mc,
        Component.translatable(
            "radial.containerindexer.favorites_page",
            RadialMenuController.favoritePage() + 1,
            RadialMenuController.favoritePages()),
        centerX,
        layout.favoritesTop() - 12,
        156,
        (alpha << 24) | 0xFFD45A);
    int visibleFavorites = RadialMenuController.visibleFavoriteCount();
    for (int i = 0; i < visibleFavorites; i++) {
      renderTarget(
          graphics,
          context,
          RadialMenuController.favoriteIndex(i),
          layout.left(visibleFavorites) + i * RadialTargetLayout.SLOT_PITCH,
          layout.favoritesTop(),
          alpha);
    }
    fittedText(
        graphics,
        mc,
        Component.translatable("radial.containerindexer.recent_row"),
        centerX,
        layout.recentTop() - 11,
        156,
        (alpha << 24) | 0xA8A8A8);
    List<Integer> recents = RadialMenuController.recentIndices();
    for (int i = 0; i < recents.size(); i++) {
      renderTarget(
          graphics,
          context,
          recents.get(i),
          layout.left(recents.size()) + i * RadialTargetLayout.SLOT_PITCH,
          layout.recentTop(),
          alpha);
    }
  }

  /**
   * The slot gets an 18x18 background around its 16x16 item, and a 20x20 outline one unit further
   * out when the index equals the controller's selected target index.
   */
  private static void renderTarget(
      GuiGraphicsExtractor graphics,
      RadialContext context,
      int index,
      int left,
      int top,
      int alpha) {
    boolean selected = index == RadialMenuController.selectedTargetIndex();
    int fill = (selected ? 0x55D98B : 0x181A1B) | ((Math.min(210, alpha)) << 24);
    graphics.fill(left - 1, top - 1, left + 17, top + 17, fill);
    if (selected) graphics.outline(left - 2, top - 2, 20, 20, (alpha << 24) | 0xB8FFD5);
    RadialTarget target = context.targets().get(index);
    graphics.item(target.stack(), left, top);
    if (target.favorite()) {
      graphics.text(
          Minecraft.getInstance().font,
          Component.literal("★"),
          left + 10,
          top - 3,
          (alpha << 24) | 0xFFD45A,
          false);
    }
  }

  /**
   * A component that fits is returned unchanged and keeps its styling; otherwise it becomes plain
   * text cut to width minus the ellipsis width, with the ellipsis appended, so the result still
   * fits within width.
   */
  private static Component clipped(Minecraft mc, Component component, int width) {
    String text = component.getString();
    if (mc.font.width(text) <= width) return component;
    String ellipsis = "…";
    return Component.literal(mc.font.plainSubstrByWidth(text, width - mc.font.width(ellipsis)) + ellipsis);
  }
}
