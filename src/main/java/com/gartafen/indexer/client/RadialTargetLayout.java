/*
 * Places the radial menu and its rows in a logical coordinate space. of() picks a scale that fits
 * a 320x324 design into the screen without enlarging it, and every position here is in those
 * unscaled units, which the renderer multiplies by scale. Row tops stack downward from the center,
 * left centers a row of slots, pages and nextPage provide wrapping favorite pages, and hit and the
 * in* tests map mouse positions in the same units to rows and slots.
 */
package com.gartafen.indexer.client;

/** Screen geometry and paging rules for the favorites row. */
public record RadialTargetLayout(int width, int height, double scale, int centerX, int centerY) {
  public static final int PAGE_SIZE = 8;
  public static final int RECENT_VISIBLE = 5;
  public static final int SLOT_PITCH = 20;

  public static RadialTargetLayout of(int screenWidth, int screenHeight) {
    // For a 640x324 screen the scale is 1, the logical size is 640x324, and the center is (320,
    // 113), giving favoritesTop 226, recentTop 259 and hintsTop 284.
    double scale = Math.min(1.0, Math.min(screenWidth / 320.0, screenHeight / 324.0));
    // Floored so a zero-size screen does not divide by zero below.
    scale = Math.max(0.01, scale);
    int logicalWidth = (int) (screenWidth / scale);
    int logicalHeight = (int) (screenHeight / scale);
    return new RadialTargetLayout(
        logicalWidth, logicalHeight, scale, logicalWidth / 2, (logicalHeight - 98) / 2);
  }

  public int favoritesTop() {
    return centerY + 113;
  }

  public int recentTop() {
    return favoritesTop() + 33;
  }

  public int hintsTop() {
    return recentTop() + 25;
  }

  /**
   * A row is count*20 wide minus the trailing 4-unit gap; 8 slots are 156 wide and start 78 left
   * of center.
   */
  public int left(int count) {
    return centerX - (count * SLOT_PITCH - 4) / 2;
  }

  /**
   * Rounds up and gives at least one page; nextPage wraps with floorMod, so with 17 entries (3
   * pages) page 0 minus 1 is page 2.
   */
  public static int pages(int count) {
    return Math.max(1, (count + PAGE_SIZE - 1) / PAGE_SIZE);
  }

  public static int nextPage(int page, int delta, int count) {
    return Math.floorMod(page + delta, pages(count));
  }

  public boolean inFavorites(double mouseX, double mouseY) {
    return mouseX >= left(PAGE_SIZE) - 3
        && mouseX < left(PAGE_SIZE) + 160
        && mouseY >= favoritesTop() - 12
        && mouseY < favoritesTop() + 18 + 1;
  }

  /** True over the favorites row or the recent row. */
  public boolean inAuxiliary(double mouseX, double mouseY) {
    return mouseX >= left(PAGE_SIZE) - 3
        && mouseX < left(PAGE_SIZE) + 160
        && mouseY >= favoritesTop() - 12
        && mouseY < recentTop() + 18 + 1;
  }

  /**
   * The hit band runs from top-2 to top+18, and slot i covers x from left-2+20i up to left+18+20i;
   * anything outside returns -1.
   */
  public int hit(double mouseX, double mouseY, int count, int top) {
    if (count == 0 || mouseY < top - 2 || mouseY >= top + 18) return -1;
    int relative = (int) Math.floor(mouseX - (left(count) - 2));
    int index = Math.floorDiv(relative, SLOT_PITCH);
    return index < 0 || index >= count ? -1 : index;
  }
}
