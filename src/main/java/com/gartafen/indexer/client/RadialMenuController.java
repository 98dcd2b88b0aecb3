/*
 * Runs a hold-to-open radial menu for item searches as a static state machine. A press of the
 * search key moves IDLE to KEY_HELD. Tick and frame updates then open the menu once the configured
 * hold time has passed. On release, a KEY_HELD menu runs a short search or checklist add, while an
 * OPEN menu performs the action or target under the pointer. While open, the pointer is kept in
 * GUI-scaled pixels and hit-tested through a cached RadialTargetLayout against the favorites row,
 * the recent row and the action sectors. Every exit clears state through reset, and cancel also
 * swallows search-key events until the key is released.
 */
package com.gartafen.indexer.client;

import com.gartafen.indexer.config.IndexerConfig;
import com.gartafen.indexer.index.IndexManager;
import com.gartafen.indexer.search.SearchSortMode;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.AbstractSignEditScreen;
import net.minecraft.client.gui.screens.inventory.BookEditScreen;
import net.minecraft.world.item.ItemStack;

import org.lwjgl.glfw.GLFW;

public final class RadialMenuController {
    /**
     * IDLE means inactive, KEY_HELD means the search key is down but the menu is not shown yet,
     * and OPEN means the menu is shown and tracking the pointer.
     */
    private enum State {
        IDLE,
        KEY_HELD,
        OPEN
    }

    /**
     * Only onKey moves IDLE to KEY_HELD, only open moves to OPEN, and reset is the only way back
     * to IDLE.
     */
    private static State state = State.IDLE;
    /**
     * Set from System.nanoTime at press time and read by heldMilliseconds; openedAt below uses
     * wall-clock milliseconds instead.
     */
    private static long pressedAt;
    private static long openedAt;
    /**
     * Sampled at press time, so a quick tap started with shift adds to the checklist even if shift
     * is let go before the key.
     */
    private static boolean shiftAtPress;
    /**
     * Set by cancel so that later repeats and the final release of the search key are consumed
     * without restarting the menu; a fresh press or any release clears it.
     */
    private static boolean suppressUntilRelease;
    /**
     * These three are compared by reference in isContextValid, so switching screen, level or
     * player object cancels the menu.
     */
    private static Screen sourceScreen;
    private static Object sourceLevel;
    private static Object sourcePlayer;
    /**
     * Built by open and rebuilt by toggleFavorite; reset sets it back to null.
     */
    private static RadialContext context;
    /**
     * Null while the pointer is over a target row or the auxiliary area, so no action sector is
     * highlighted.
     */
    private static RadialAction selected;
    /**
     * Captured when the menu opens and handed back to RadialMouseGuard.restore in reset.
     */
    private static RadialMouseGuard.State mouseState;
    /**
     * Pointer position in GUI-scaled pixels; it is divided by layout.scale() before each hit test.
     */
    private static int pointerX;
    private static int pointerY;
    /**
     * Index into context.targets(), or -1 when there is no target.
     */
    private static int selectedTargetIndex = -1;
    /**
     * Translation key for the favorite toggle result; it is shown until favoriteFeedbackUntil.
     */
    private static String favoriteFeedbackKey = "";
    private static long favoriteFeedbackUntil;
    /**
     * Both lists hold indices into context.targets() and are filled by rebuildRows.
     */
    private static List<Integer> favoriteIndices = List.of();
    private static List<Integer> recentIndices = List.of();
    /**
     * Zero-based page of the favorites row, with RadialTargetLayout.PAGE_SIZE favorites per page.
     */
    private static int favoritePage;
    private static boolean hoveringFavorite;
    /**
     * Cached layout and the GUI-scaled size it was built for; updateLayout rebuilds it when the
     * size changes.
     */
    private static RadialTargetLayout layout;
    private static int layoutWidth;
    private static int layoutHeight;

    private RadialMenuController() {
    }

    // action 0 is a release, 1 is a press
    public static boolean onKey(int key, int action) {
        // Returns true when the key event should be consumed. Validity is checked first so a stale
        // held or open menu is cancelled before the key is interpreted.
        var mc = Minecraft.getInstance();
        if (state != State.IDLE && !isContextValid(mc)) {
            cancel(mc);
        }
        boolean searchKey = RadialMouseGuard.matchesSearchKey(key);
        if (searchKey) {
            if (action == GLFW.GLFW_RELEASE) {
                // A release is consumed if the menu was active or a cancel is pending, so the game
                // never sees a release whose press it did not see.
                boolean consumed = state != State.IDLE || suppressUntilRelease;
                if (state != State.IDLE) {
                    finish(mc);
                }
                suppressUntilRelease = false;
                return consumed;
            }
            if (action == GLFW.GLFW_PRESS) {
                suppressUntilRelease = false;
            }
            // Repeat events, and presses while suppressed or already active, are swallowed without
            // restarting anything.
            if (suppressUntilRelease || state != State.IDLE) {
                return true;
            }
            // This only records the press snapshot; the menu opens later in update or finish once
            // the hold threshold is met.
            if (action == GLFW.GLFW_PRESS && canStart(mc)) {
                state = State.KEY_HELD;
                pressedAt = System.nanoTime();
                shiftAtPress = KeyBindings.hasShiftDown();
                sourceScreen = mc.gui.screen();
                sourceLevel = mc.level;
                sourcePlayer = mc.player;
                return true;
            }
            return false;
        }
        // While the menu is open, key codes 9, 43 and 225 or 229 act only on press, but their
        // releases are consumed too.
        if (state == State.OPEN && key == 9) {
            if (action == GLFW.GLFW_PRESS) toggleFavorite();
            return true;
        }
        if (state == State.OPEN && key == 43) {
            if (action == GLFW.GLFW_PRESS) toggleSortMode();
            return true;
        }
        if (state == State.OPEN && (key == 225 || key == 229)) {
            if (action == GLFW.GLFW_PRESS) toggleMatchMode();
            return true;
        }
        // Key code 41 on a press or repeat cancels from either active state and sets
        // suppressUntilRelease.
        if (state != State.IDLE && key == 41 && action != GLFW.GLFW_RELEASE) {
            cancel(mc);
            return true;
        }
        // Releases of other keys always pass through, so keys held before the menu opened can
        // still be released in game.
        return isOpen() && action != GLFW.GLFW_RELEASE;
    }

    /**
     * tick and frame both run update, so the hold threshold and pointer selection are checked
     * every game tick and every rendered frame.
     */
    public static void tick(Minecraft mc) {
        update(mc);
    }

    public static void frame(Minecraft mc) {
        update(mc);
    }

    private static void update(Minecraft mc) {
        if (state == State.IDLE) return;
        if (!isContextValid(mc)) {
            cancel(mc);
            return;
        }
        // Example: with RADIAL_HOLD_MILLISECONDS at 250, a key held for 260 ms opens on the next
        // update. With the menu disabled, the state stays KEY_HELD until release.
        if (state == State.KEY_HELD
                && IndexerConfig.RADIAL_MENU_ENABLED.get()
                && heldMilliseconds() >= IndexerConfig.RADIAL_HOLD_MILLISECONDS.get()) {
            open(mc);
        }
        if (isOpen()) {
            RadialMouseGuard.suppressGameplayKeys(mc);
            refreshSelection();
        }
    }

    /**
     * nanoTime differences do not jump with wall-clock changes; integer division truncates, so
     * 249.9 ms counts as 249.
     */
    private static long heldMilliseconds() {
        return (System.nanoTime() - pressedAt) / 1_000_000L;
    }

    private static boolean isContextValid(Minecraft mc) {
        return mc.player != null
                && mc.player.isAlive()
                && mc.level != null
                && mc.isWindowActive()
                && sourceLevel == mc.level
                && sourcePlayer == mc.player
                && sourceScreen == mc.gui.screen()
                && !textInput(mc.gui.screen());
    }

    /**
     * The JEI keyboard-focus check only applies while some screen is open.
     */
    private static boolean textInput(Screen screen) {
        return (screen != null && JeiHoveredItemProvider.hasKeyboardFocus())
                || screen instanceof ChatScreen
                || screen instanceof AbstractSignEditScreen
                || screen instanceof BookEditScreen
                || (screen != null && ClientEventHandler.isTextInputFocusedForRadial(screen));
    }

    /**
     * Besides a live player, level and focused window, this excludes the mod's own config,
     * checklist and container-note screens.
     */
    private static boolean canStart(Minecraft mc) {
        Screen screen = mc.gui.screen();
        return mc.player != null
                && mc.player.isAlive()
                && mc.level != null
                && mc.isWindowActive()
                && isRadialSurface(screen)
                && !textInput(screen)
                && !(screen instanceof ConfigScreen
                || screen instanceof ChecklistScreen
                || screen instanceof ContainerNoteScreen);
    }

    /**
     * Allowed surfaces are in-world play with no screen, any container screen, or a screen whose
     * class name starts with mezz.jei. while JEI reports a hovered stack.
     */
    private static boolean isRadialSurface(Screen screen) {
        return screen == null
                || screen instanceof AbstractContainerScreen<?>
                || (screen.getClass().getName().startsWith("mezz.jei.") && !JeiHoveredItemProvider.getHoveredItemStack().isEmpty());
    }

    /**
     * Index 0 is the first merged target, which is the current item whenever there is one. The
     * pointer starts at the layout centre multiplied by scale, turning layout units back into the
     * GUI-scaled pixels that refreshSelection divides again.
     */
    private static void open(Minecraft mc) {
        context = captureContext(mc);
        selectedTargetIndex = context.targets().isEmpty() ? -1 : 0;
        state = State.OPEN;
        openedAt = System.currentTimeMillis();
        updateLayout(mc);
        mouseState = RadialMouseGuard.capture(mc);
        pointerX = (int) Math.round(layout.centerX() * layout.scale());
        pointerY = (int) Math.round(layout.centerY() * layout.scale());
        selected = null;
        RadialMouseGuard.suppressGameplayKeys(mc);
    }

    private static void finish(Minecraft mc) {
        if (!isContextValid(mc)) {
            reset(mc);
            return;
        }
        // Repeats the threshold check so a release that comes after the hold time, but before the
        // next update ran, still opens the menu and acts rather than counting as a tap.
        if (state == State.KEY_HELD
                && IndexerConfig.RADIAL_MENU_ENABLED.get()
                && heldMilliseconds() >= IndexerConfig.RADIAL_HOLD_MILLISECONDS.get()) {
            open(mc);
        }
        // The target and flags are read before reset because reset clears sourceScreen and
        // shiftAtPress.
        if (state == State.KEY_HELD) {
            var target = ClientEventHandler.resolveRadialTarget(mc);
            boolean add = shiftAtPress && IndexerConfig.CHECKLIST_ENABLED.get();
            boolean fromScreen = sourceScreen != null;
            reset(mc);
            if (add) ClientEventHandler.addToChecklistForRadial(target, mc);
            else ClientEventHandler.triggerShortSearch(target, fromScreen);
            return;
        }
        // The selection is refreshed for the final pointer position and copied out, because reset
        // clears context and selection.
        refreshSelection();
        // Hovering a favorite slot always means a search for that favorite, whatever sector lies
        // behind it.
        var action = hoveringFavorite ? RadialAction.SEARCH : selected;
        var snapshot = context;
        var selectedTarget = selectedTarget();
        boolean fromScreen = sourceScreen != null;
        reset(mc);
        if (snapshot == null || action == null || !action.isAvailable(snapshot, selectedTarget)) return;
        switch (action) {
            case SEARCH -> ClientEventHandler.triggerRadialSearch(selectedTarget, fromScreen);
            case ADD_TO_CHECKLIST -> ClientEventHandler.addToChecklistForRadial(selectedTarget, mc);
            case OPEN_CHECKLIST -> mc.gui.setScreen(new ChecklistScreen(mc.gui.screen()));
            case EDIT_CONTAINER_NOTE -> ClientEventHandler.openContainerNoteForRadial(mc, snapshot.containerPos());
            case TOGGLE_WORLD_MARKER -> ClientEventHandler.toggleWorldMarkerForRadial(mc, snapshot.containerPos());
            case OPEN_SETTINGS -> mc.gui.setScreen(new ConfigScreen(mc.gui.screen()));
        }
    }

    /**
     * Tests the visible favorites page first, then the recent row, then the action sectors by the
     * vector from the centre. Example: if PAGE_SIZE were 6, slot 2 on page 1 would read
     * favoriteIndices[8].
     */
    public static void refreshSelection() {
        if (!isOpen()) return;
        var mc = Minecraft.getInstance();
        if (!isContextValid(mc)) {
            cancel(mc);
            return;
        }
        updateLayout(mc);
        double x = pointerX / layout.scale();
        double y = pointerY / layout.scale();
        int hit = layout.hit(x, y, visibleFavoriteCount(), layout.favoritesTop());
        hoveringFavorite = hit >= 0;
        if (hoveringFavorite) {
            selectedTargetIndex = favoriteIndices.get(favoritePage * RadialTargetLayout.PAGE_SIZE + hit);
            selected = null;
            return;
        }
        hit = layout.hit(x, y, recentIndices.size(), layout.recentTop());
        if (hit >= 0) selectedTargetIndex = recentIndices.get(hit);
        // Over a recent slot, the target changes and no action is selected. In the auxiliary area,
        // the action is cleared but the target is kept.
        selected = hit < 0 && !layout.inAuxiliary(x, y) ? RadialAction.fromVector(x - layout.centerX(), y - layout.centerY()) : null;
    }

    public static void onMouseMove(double rawX, double rawY) {
        if (!isOpen()) return;
        var mc = Minecraft.getInstance();
        // Converts raw window pixels to GUI-scaled pixels. Example: a 1920-wide window with a 480
        // scaled width maps rawX 960 to 240; Math.max guards against a zero-size window.
        pointerX = (int) Math.round(rawX * mc.getWindow().getGuiScaledWidth() / Math.max(1, mc.getWindow().getScreenWidth()));
        pointerY = (int) Math.round(rawY * mc.getWindow().getGuiScaledHeight() / Math.max(1, mc.getWindow().getScreenHeight()));
        refreshSelection();
    }

    /**
     * The indexed container entry is looked up only when both a position and a current
     * IndexManager exist. rebuildRows here also refills the row index fields as a side effect.
     */
    private static RadialContext captureContext(Minecraft mc) {
        var target = ClientEventHandler.resolveRadialTarget(mc);
        var pos = ClientEventHandler.resolveRadialContainerPos(mc);
        var manager = IndexManager.getCurrent();
        var entry = pos != null && manager != null ? manager.getContainer(pos, mc.level) : null;
        var favorites = FavoriteSearchManager.snapshot();
        var targets = mergeTargets(target, favorites, RecentSearchManager.snapshot());
        rebuildRows(targets, favorites);
        return new RadialContext(
                target,
                pos,
                mc.level.dimension().identifier().toString(),
                entry == null ? "" : entry.label(),
                entry != null && entry.worldMarked(),
                entry != null,
                IndexerConfig.CHECKLIST_ENABLED.get(),
                IndexerConfig.CONTAINER_NOTES_ENABLED.get(),
                true,
                target.isEmpty() ? null : ContainerOverlay.cachedNearbyItemCount(target),
                targets);
    }

    /**
     * Keeps the order current, then favorites, then recent, and returns an unmodifiable copy. A
     * current item that is also a favorite stays one CURRENT entry with its favorite flag set.
     */
    static List<RadialTarget> mergeTargets(ItemStack current, List<ItemStack> favorites, List<ItemStack> recent) {
        var merged = new ArrayList<RadialTarget>();
        addUnique(merged, current, RadialTarget.Source.CURRENT, false);
        if (favorites != null) favorites.forEach(stack -> addUnique(merged, stack, RadialTarget.Source.FAVORITE, true));
        if (recent != null) recent.forEach(stack -> addUnique(merged, stack, RadialTarget.Source.RECENT, false));
        return List.copyOf(merged);
    }

    /**
     * Stacks are matched by item and components, not by count; null or empty stacks are ignored.
     */
    private static void addUnique(List<RadialTarget> targets, ItemStack stack, RadialTarget.Source source, boolean favorite) {
        if (stack == null || stack.isEmpty()) return;
        for (int i = 0; i < targets.size(); i++) {
            var existing = targets.get(i);
            if (ItemStack.isSameItemSameComponents(existing.stack(), stack)) {
                if (favorite && !existing.favorite()) {
                    targets.set(i, new RadialTarget(existing.stack(), existing.source(), true));
                }
                return;
            }
        }
        targets.add(new RadialTarget(stack, source, favorite));
    }

    /**
     * While the menu is open, every key press on a screen is consumed.
     */
    public static boolean onScreenKeyPressed(Minecraft mc, Screen screen) {
        return isOpen();
    }

    /**
     * Every mouse button is consumed while the menu is open; only GLFW_MOUSE_BUTTON_4 also cancels
     * it.
     */
    public static boolean onScreenMousePressed(Minecraft mc, int button) {
        if (!isOpen()) return false;
        if (button == GLFW.GLFW_MOUSE_BUTTON_4) cancel(mc);
        return true;
    }

    public static boolean onScroll(double horizontal, double vertical) {
        if (!isOpen()) return false;
        // The vertical amount wins when non-zero; a positive amount (scrolling up) gives a step of
        // -1.
        double amount = vertical != 0.0 ? vertical : horizontal;
        if (amount == 0.0 || context == null) return true;
        updateLayout(Minecraft.getInstance());
        int step = amount > 0.0 ? -1 : 1;
        if (layout.inFavorites(pointerX / layout.scale(), pointerY / layout.scale())) {
            favoritePage = RadialTargetLayout.nextPage(favoritePage, step, favoriteIndices.size());
            refreshSelection();
            return true;
        }
        int optionCount = context.targets().size();
        if (optionCount <= 1) return true;
        // Wraps around the targets. Example: index 0 with step -1 and 4 targets gives floorMod(-1,
        // 4) = 3.
        selectedTargetIndex = Math.floorMod(selectedTargetIndex + step, optionCount);
        return true;
    }

    private static void toggleMatchMode() {
        // Flips between the two modes (any other value becomes STRICT_ITEM) and saves the config
        // at once.
        IndexerConfig.MATCH_MODE.set(IndexerConfig.MATCH_MODE.get() == IndexerConfig.MatchModeConfig.STRICT_ITEM
                ? IndexerConfig.MatchModeConfig.IGNORE_NBT
                : IndexerConfig.MatchModeConfig.STRICT_ITEM);
        IndexerConfig.SPEC.save();
    }

    private static void toggleSortMode() {
        IndexerConfig.SEARCH_SORT_MODE.set(IndexerConfig.SEARCH_SORT_MODE.get() == SearchSortMode.DISTANCE
                ? SearchSortMode.ITEM_COUNT : SearchSortMode.DISTANCE);
        IndexerConfig.SPEC.save();
    }

    /**
     * Feedback is shown for every result, including FULL and FAILED. The context is rebuilt only
     * when the favorites changed, keeping every other field and reselecting the same stack.
     */
    private static void toggleFavorite() {
        var target = selectedTarget();
        if (target.isEmpty()) return;
        var result = FavoriteSearchManager.toggle(target);
        favoriteFeedbackKey = switch (result) {
            case ADDED -> "radial.containerindexer.favorite_added";
            case REMOVED -> "radial.containerindexer.favorite_removed";
            case FULL -> "radial.containerindexer.favorite_full";
            case FAILED -> "radial.containerindexer.favorite_failed";
        };
        favoriteFeedbackUntil = System.currentTimeMillis() + 1_000L;
        if (!result.changed()) return;
        SearchHud.refreshFavoriteState(target);
        if (context != null) {
            var favorites = FavoriteSearchManager.snapshot();
            var targets = mergeTargets(context.target(), favorites, RecentSearchManager.snapshot());
            context = new RadialContext(context.target(), context.containerPos(), context.dimension(),
                    context.containerLabel(), context.worldMarked(), context.indexedContainer(),
                    context.checklistEnabled(), context.notesEnabled(), context.canOpenGui(),
                    context.nearbyItemCount(), targets);
            rebuildRows(context.targets(), favorites);
            selectedTargetIndex = findTargetIndex(context.targets(), target);
        }
    }

    /**
     * The favorites row follows the favorites list order without duplicates. The recent row holds
     * only RECENT entries not flagged as favorite, capped at RECENT_VISIBLE. favoritePage is then
     * clamped down so it does not pass the last page.
     */
    private static void rebuildRows(List<RadialTarget> targets, List<ItemStack> favorites) {
        var favoriteRow = new ArrayList<Integer>();
        for (var stack : favorites) {
            var index = findTargetIndex(targets, stack);
            if (index >= 0 && !favoriteRow.contains(index)) favoriteRow.add(index);
        }
        var recentRow = new ArrayList<Integer>();
        for (int i = 0; i < targets.size() && recentRow.size() < RadialTargetLayout.RECENT_VISIBLE; i++) {
            if (targets.get(i).source() == RadialTarget.Source.RECENT && !targets.get(i).favorite()) {
                recentRow.add(i);
            }
        }
        favoriteIndices = List.copyOf(favoriteRow);
        recentIndices = List.copyOf(recentRow);
        favoritePage = Math.min(favoritePage, RadialTargetLayout.pages(favoriteIndices.size()) - 1);
    }

    private static void updateLayout(Minecraft mc) {
        int width = mc.getWindow().getGuiScaledWidth();
        int height = mc.getWindow().getGuiScaledHeight();
        // The layout is rebuilt only when there is none yet or the GUI-scaled size has changed
        // since the last build.
        if (layout == null || width != layoutWidth || height != layoutHeight) {
            layout = RadialTargetLayout.of(width, height);
            layoutWidth = width;
            layoutHeight = height;
        }
    }

    public static RadialTargetLayout layout() { return layout; }
    public static int favoritePage() { return favoritePage; }
    public static int favoritePages() { return RadialTargetLayout.pages(favoriteIndices.size()); }
    /**
     * Gives the slot count on the current page: a full PAGE_SIZE before the last page, the
     * remainder on the last page, and 0 past it.
     */
    public static int visibleFavoriteCount() { return Math.min(RadialTargetLayout.PAGE_SIZE, Math.max(0, favoriteIndices.size() - favoritePage * RadialTargetLayout.PAGE_SIZE)); }
    public static int favoriteIndex(int visible) { return favoriteIndices.get(favoritePage * RadialTargetLayout.PAGE_SIZE + visible); }
    public static List<Integer> recentIndices() { return recentIndices; }

    private static int findTargetIndex(List<RadialTarget> targets, ItemStack target) {
        for (int i = 0; i < targets.size(); i++) {
            if (ItemStack.isSameItemSameComponents(targets.get(i).stack(), target)) return i;
        }
        // With no match, this falls back to the first target rather than -1 unless the list is
        // empty.
        return targets.isEmpty() ? -1 : 0;
    }

    public static boolean isOpen() {
        return state == State.OPEN;
    }

    public static RadialContext context() {
        return context;
    }

    public static RadialAction selected() {
        return selected;
    }

    public static int pointerX() {
        return pointerX;
    }

    public static int pointerY() {
        return pointerY;
    }

    public static long openedAt() {
        return openedAt;
    }

    public static int selectedTargetIndex() {
        return selectedTargetIndex;
    }

    public static String favoriteFeedbackKey() {
        // After the one-second window, this returns an empty key.
        return System.currentTimeMillis() < favoriteFeedbackUntil ? favoriteFeedbackKey : "";
    }

    public static ItemStack selectedTarget() {
        if (context == null) return ItemStack.EMPTY;
        // Out-of-range or -1 indices yield ItemStack.EMPTY instead of throwing.
        return selectedTargetIndex >= 0 && selectedTargetIndex < context.targets().size()
                ? context.targets().get(selectedTargetIndex).stack() : ItemStack.EMPTY;
    }

    public static RadialTarget selectedRadialTarget() {
        return context != null && selectedTargetIndex >= 0 && selectedTargetIndex < context.targets().size()
                ? context.targets().get(selectedTargetIndex) : null;
    }

    public static Long selectedNearbyItemCount() {
        var target = selectedTarget();
        return target.isEmpty() ? null : ContainerOverlay.cachedNearbyItemCount(target);
    }

    /**
     * Unlike reset, cancel leaves suppressUntilRelease set, so the rest of the search-key press
     * cannot trigger a search.
     */
    public static void cancel(Minecraft mc) {
        if (state == State.IDLE) return;
        reset(mc);
        suppressUntilRelease = true;
    }

    private static void reset(Minecraft mc) {
        // restore runs first, while mouseState and the source fields still hold their values. The
        // pointer, layout and suppressUntilRelease are left as they are.
        RadialMouseGuard.restore(mc, mouseState, sourceLevel, sourceScreen);
        mouseState = null;
        state = State.IDLE;
        context = null;
        selected = null;
        sourceScreen = null;
        sourceLevel = null;
        sourcePlayer = null;
        pressedAt = 0L;
        openedAt = 0L;
        shiftAtPress = false;
        favoriteIndices = List.of();
        recentIndices = List.of();
        favoritePage = 0;
        hoveringFavorite = false;
        favoriteFeedbackUntil = 0L;
        selectedTargetIndex = -1;
    }
}
