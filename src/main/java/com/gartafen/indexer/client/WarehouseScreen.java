/*
 * Shows a scaled, modal browser over the client's indexed containers. refresh pulls a snapshot
 * from the current index manager, rebuildRows aggregates it per item for the chosen category, and
 * filter narrows those rows by the search text before select sorts the chosen row's locations by
 * distance to the player. Drawing uses a fixed 460 by 300 logical space that is translated and
 * scaled onto the real screen, and mouse input is mapped back into it through lx and ly. A
 * right-click opens a three-entry menu that swallows input until dismissed, and tick closes the
 * screen once the player, level or dimension no longer matches the snapshot's source.
 */
package com.gartafen.indexer.client;

import com.gartafen.indexer.checklist.ChecklistManager;
import com.gartafen.indexer.config.IndexerConfig;
import com.gartafen.indexer.index.ContainerCategory;
import com.gartafen.indexer.index.ContainerEntry;
import com.gartafen.indexer.index.FavoriteToggleResult;
import com.gartafen.indexer.index.IndexManager;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3x2f;

/** Warehouse-style virtual storage browser. */
public final class WarehouseScreen extends Screen {
    /**
     * Logical panel size; every layout coordinate below is in this space and is converted with
     * scale.
     */
    private static final int W = 460;
    private static final int H = 300;
    /**
     * Both lists start at TOP and show VISIBLE rows of ROW_H, so they span logical y 70 to 260.
     */
    private static final int TOP = 70;
    private static final int ROW_H = 38;
    private static final int VISIBLE = 5;
    private final BiConsumer<ItemStack, WarehouseContents.Location> locate;
    /**
     * Each stage of the snapshot, aggregated and filtered pipeline is replaced as a whole list
     * rather than edited in place.
     */
    private List<ContainerEntry> snapshot = List.of();
    private List<WarehouseContents.Row> aggregated = List.of();
    private List<WarehouseContents.Row> filtered = List.of();
    private List<WarehouseContents.Location> locations = List.of();
    /**
     * Null whenever filtered is empty.
     */
    private WarehouseContents.Row selected;
    /**
     * Null means all categories.
     */
    private ContainerCategory category;
    private EditBox search;
    private String query = "";
    private String dimension = "";
    /**
     * Level that produced the snapshot, compared by reference in tick and before locating a
     * container.
     */
    private Object sourceLevel;
    /**
     * Lets init skip reloading when it runs again on resize, so the snapshot, query and category
     * survive a window resize.
     */
    private boolean loaded;
    private int itemOffset;
    private int containerOffset;
    private int originX;
    private int originY;
    private float scale;
    private final Consumer<ItemStack> searchAction;
    /**
     * A non-null value means the context menu is open and captures mouse, scroll and key input.
     */
    private WarehouseContents.Row menuTarget;
    /**
     * Row of the previous left-click; most other input clears it, so a double-click only searches
     * when both clicks land on the same row.
     */
    private WarehouseContents.Row lastClicked;
    /**
     * Menu corner in logical coordinates, clamped so the whole menu stays inside the panel.
     */
    private int menuX;
    private int menuY;
    private Component feedback;
    /**
     * Wall-clock millisecond deadline after which the feedback line is hidden.
     */
    private long feedbackUntil;
    private static final int MENU_W = 150;
    private static final int MENU_ROW = 22;

    public WarehouseScreen(Consumer<ItemStack> searchAction,
                           BiConsumer<ItemStack, WarehouseContents.Location> locate) {
        super(tr("title"));
        this.locate = locate;
        this.searchAction = searchAction;
    }

    private static Component tr(String key, Object... args) {
        return Component.translatable("screen.containerindexer.warehouse." + key, args);
    }

    @Override
    protected void init() {
        // init also runs on resize, so an open menu and a pending double-click are dropped there.
        lastClicked = null;
        menuTarget = null;
        // Picks the largest scale up to 1 that fits the panel with a 6-pixel margin on each side;
        // for a 400 by 250 window, 388/460 is 0.843 and 238/300 is 0.793, so scale is 0.793. The
        // 0.01 floor keeps lx and ly from dividing by zero.
        scale = Math.max(0.01f, Math.min(1f, Math.min((width - 12f) / W, (height - 12f) / H)));
        originX = (width - Math.round(W * scale)) / 2;
        originY = (height - Math.round(H * scale)) / 2;
        if (!loaded) refresh();
        search = addRenderableWidget(new EditBox(font, sx(12), sy(33), sw(214), sw(20),
                tr("search")));
        search.setMaxLength(128);
        search.setHint(tr("search"));
        // The responder is attached after the restored value is set, so restoring the query does
        // not run filter a second time.
        search.setValue(query);
        search.setResponder(v -> { query = v; filter(); });
        addRenderableWidget(Button.builder(categoryLabel(), b -> {
            ContainerCategory[] values = ContainerCategory.values();
            // Cycles null, then each category in declaration order, then back to null after the
            // last one.
            category = category == null ? values[0]
                    : category.ordinal() + 1 == values.length ? null : values[category.ordinal() + 1];
            b.setMessage(categoryLabel());
            rebuildRows();
        }).bounds(sx(234), sy(33), sw(214), sw(20)).build());
        addRenderableWidget(Button.builder(tr("refresh"), b -> refresh())
                .bounds(sx(12), sy(274), sw(90), sw(20)).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
                .bounds(sx(358), sy(274), sw(90), sw(20)).build());
        setInitialFocus(search);
    }

    private Component categoryLabel() {
        return category == null ? tr("all") : categoryName(category);
    }

    private static Component categoryName(ContainerCategory category) {
        return Component.translatable("container.containerindexer.category." + category.name().toLowerCase(Locale.ROOT));
    }

    /**
     * With no index manager the snapshot is empty, which later shows the empty message instead of
     * no matches.
     */
    private void refresh() {
        IndexManager manager = IndexManager.getCurrent();
        sourceLevel = minecraft.level;
        dimension = minecraft.level == null ? ""
                : minecraft.level.dimension().identifier().toString();
        snapshot = manager == null ? List.of() : manager.getIndexedContainers(minecraft.level);
        loaded = true;
        rebuildRows();
    }

    private void rebuildRows() {
        aggregated = WarehouseContents.aggregate(snapshot, category);
        filter();
    }

    /**
     * A blank query strips to an empty needle, which every row's filter text contains. Scrolling
     * resets, and the selection stays on the first row with the same item as before, otherwise
     * moves to the first row, or to null.
     */
    private void filter() {
        lastClicked = null;
        menuTarget = null;
        String needle = query.strip().toLowerCase(Locale.ROOT);
        filtered = aggregated.stream().filter(row -> row.filterText().contains(needle)).toList();
        itemOffset = 0;
        WarehouseContents.Row previous = selected;
        select(filtered.stream()
                .filter(row -> previous != null && row.icon().is(previous.icon().getItem()))
                .findFirst().orElse(filtered.isEmpty() ? null : filtered.getFirst()));
    }

    /**
     * Locations are ordered nearest first; without a player the list is empty.
     */
    private void select(WarehouseContents.Row row) {
        selected = row;
        containerOffset = 0;
        locations = row == null || minecraft.player == null ? List.of()
                : row.locations().stream().sorted(Comparator.comparingDouble(this::distance)).toList();
    }

    /**
     * Straight-line distance from the player's position to the centre of the container block.
     */
    private double distance(WarehouseContents.Location location) {
        return minecraft.player == null ? 0 : minecraft.player.position()
                .distanceTo(Vec3.atCenterOf(location.container().pos()));
    }

    /**
     * Prefers a non-blank custom label, then the registered block's name, then the raw block id
     * string when the id does not parse or has no registry value.
     */
    private Component containerName(ContainerEntry entry) {
        if (entry.label() != null && !entry.label().isBlank()) return Component.literal(entry.label());
        Identifier id = Identifier.tryParse(entry.blockId());
        Block block = id == null ? null : BuiltInRegistries.BLOCK.getValue(id);
        return block == null ? Component.literal(entry.blockId()) : block.getName();
    }

    @Override
    public void tick() {
        // Closes when the player is gone, the level object was swapped, or the dimension id
        // changed since refresh.
        if (minecraft.player == null || minecraft.level != sourceLevel
                || !dimension.equals(minecraft.level.dimension().identifier().toString())) {
            onClose();
        }
    }

    @Override
    public boolean isPauseScreen() { return false; }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        graphics.fill(0, 0, width, height, 0xb0000000);
        graphics.fill(sx(0), sy(0), sx(W), sy(H), 0xff303030);
    }

    /**
     * Left empty so no blur is drawn behind the panel.
     */
    @Override
    protected void extractBlurredBackground(GuiGraphicsExtractor graphics) {}

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        super.extractRenderState(g, mouseX, mouseY, delta);
        // Keeps a copy of the pose so it can be restored before the tooltips, which are placed in
        // real screen coordinates.
        Matrix3x2f pose = new Matrix3x2f(g.pose());
        g.pose().translate(originX, originY).scale(scale, scale);
        // Hover tests below use logical coordinates to match the scaled drawing.
        int mx = lx(mouseX), my = ly(mouseY);
        g.centeredText(font, title, 230, 6, 0xffffffff);
        text(g, tr("scope"), 12, 20, 436, 0xffaaaaaa);
        text(g, tr("items", filtered.size()), 12, 58, 214, 0xffffffff);
        text(g, tr("containers", locations.size()), 234, 58, 214, 0xffffffff);
        g.fill(12, TOP, 226, TOP + VISIBLE * ROW_H, 0xff181818);
        g.fill(234, TOP, 448, TOP + VISIBLE * ROW_H, 0xff181818);
        // Each pass draws the item row and the location row that share the same y.
        for (int i = 0; i < VISIBLE; i++) {
            int index = itemOffset + i, y = TOP + i * ROW_H;
            if (index < filtered.size()) {
                var row = filtered.get(index);
                if (row == selected || hit(mx, my, 12, y, 214, ROW_H)) {
                    g.fill(12, y, 12 + 212, y + ROW_H - 1, row == selected ? 0xff505050 : 0xff383838);
                }
                g.item(row.icon(), 17, y + 9);
                text(g, row.icon().getHoverName(), 39, y + 6, 179, 0xffffffff);
                text(g, tr("amount", row.total(), row.locations().size()), 39, y + 21, 179, 0xffcccccc);
            }
            index = containerOffset + i;
            if (index < locations.size()) {
                var location = locations.get(index);
                var entry = location.container();
                if (hit(mx, my, 234, y, 214, ROW_H)) g.fill(234, y, 446, y + ROW_H - 1, 0xff383838);
                // Colour bar on the left edge; the OR forces full alpha onto the marker's RGB
                // value.
                g.fill(237, y + 4, 240, y + ROW_H - 5, 0xff000000 | entry.markerColor().rgb());
                text(g, containerName(entry), 244, y + 3, 196, 0xffffffff);
                text(g, tr("location", location.count(), String.format(Locale.ROOT, "%.1f", distance(location))), 244, y + 15, 196, 0xffcccccc);
                text(g, categoryName(entry.category()), 244, y + 26, 196, 0xffaaaaaa);
            }
        }
        // Tells an empty index apart from a query or category that matched nothing.
        if (filtered.isEmpty()) text(g, tr(snapshot.isEmpty() ? "empty" : "no_matches"), 18, TOP + 10, 202, 0xffaaaaaa);
        scrollbar(g, 224, filtered.size(), itemOffset);
        scrollbar(g, 446, locations.size(), containerOffset);
        text(g, tr("locate_hint"), 110, 280, 240, 0xffaaaaaa);
        if (feedback != null && System.currentTimeMillis() < feedbackUntil) text(g, feedback, 12, 262, 436, 0xffffff55);
        if (menuTarget != null) {
            // Moves to a new stratum so the menu is drawn above everything drawn before it.
            g.nextStratum();
            g.fill(menuX - 1, menuY - 1, menuX + MENU_W + 1, menuY + MENU_ROW * 3 + 1, 0xffaaaaaa);
            for (int i = 0; i < 3; i++) {
                int y = menuY + i * MENU_ROW;
                // The second entry, the checklist add, is greyed out and not highlighted while the
                // checklist setting is off.
                boolean enabled = i != 1 || IndexerConfig.CHECKLIST_ENABLED.get();
                g.fill(menuX, y, menuX + MENU_W, y + MENU_ROW,
                        enabled && hit(mx, my, menuX, y, MENU_W, MENU_ROW) ? 0xff707070 : 0xff303030);
                Component label = i == 0
                        ? Component.translatable("radial.containerindexer.action.search")
                        : i == 1 ? tr("add_checklist")
                        : tr(FavoriteSearchManager.isFavorite(menuTarget.icon())
                                ? "unfavorite" : "favorite");
                text(g, label, menuX + 6, y + 7, MENU_W - 12, enabled ? 0xffffffff : 0xff777777);
            }
        }
        g.pose().set(pose);
        // No tooltips are set while the menu is open.
        if (menuTarget != null) return;
        int index = rowAt(mx, my, 12, itemOffset, filtered.size());
        if (index >= 0) g.setTooltipForNextFrame(filtered.get(index).icon().getHoverName(), mouseX, mouseY);
        index = rowAt(mx, my, 234, containerOffset, locations.size());
        if (index >= 0) {
            var entry = locations.get(index).container();
            g.setTooltipForNextFrame(containerName(entry).copy().append(" [" + entry.pos().getX() + ", " + entry.pos().getY() + ", " + entry.pos().getZ() + "]"), mouseX, mouseY);
        }
    }

    /**
     * Text wider than maxWidth is cut to leave room for the ellipsis character, so the result
     * still fits.
     */
    private void text(GuiGraphicsExtractor g, Component text, int x, int y, int maxWidth, int color) {
        String value = text.getString();
        if (font.width(value) > maxWidth) value = font.plainSubstrByWidth(value, maxWidth - font.width("\u2026")) + "\u2026";
        g.text(font, value, x, y, color, false);
    }

    /**
     * Thumb size tracks the visible fraction with an 8-pixel minimum; for 12 rows it is max(8,
     * 190*5/12) = 79, and at the largest offset of 7 it starts at 70 + 111*7/7 = 181, ending at
     * the list bottom of 260.
     */
    private void scrollbar(GuiGraphicsExtractor g, int x, int count, int offset) {
        if (count <= VISIBLE) return;
        int height = VISIBLE * ROW_H, thumb = Math.max(8, height * VISIBLE / count);
        int y = TOP + (height - thumb) * offset / (count - VISIBLE);
        g.fill(x, y, x + 2, y + thumb, 0xffaaaaaa);
    }

    /**
     * The screen is closed before the callback runs, and the callback gets a copy of the stack.
     */
    private void searchItem(ItemStack stack) {
        minecraft.gui.setScreen(null);
        searchAction.accept(stack.copy());
    }

    /**
     * Action indexes follow menu order: 0 search, 1 checklist, 2 favourite toggle. Search leaves
     * at once, and the others show their outcome for 3 seconds.
     */
    private void menuAction(int action, ItemStack stack) {
        if (action == 0) {
            searchItem(stack);
            return;
        }
        if (action == 1) {
            // The checklist entry does nothing while the setting is off, matching its greyed-out
            // look.
            if (!IndexerConfig.CHECKLIST_ENABLED.get()) return;
            feedback = Component.translatable(ChecklistManager.add(stack)
                    ? "message.containerindexer.checklist_added" : "message.containerindexer.checklist_full",
                    stack.getHoverName());
        } else {
            FavoriteToggleResult result = FavoriteSearchManager.toggle(stack);
            String key = switch (result) {
                case ADDED -> "favorite_added";
                case REMOVED -> "favorite_removed";
                case FULL -> "favorite_full";
                case FAILED -> "favorite_failed";
            };
            feedback = Component.translatable("radial.containerindexer." + key,
                    FavoriteSearchManager.snapshot().size(),
                    FavoriteToggleResult.MAX_ENTRIES);
            // The search HUD is refreshed only when the toggle actually changed the favourites.
            if (result.changed()) SearchHud.refreshFavoriteState(stack);
        }
        feedbackUntil = System.currentTimeMillis() + 3000L;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // While the menu is open, the key with code 41 closes it and every other key is consumed
        // without reaching the widgets.
        if (menuTarget != null && event.key() == 41) { menuTarget = null; return true; }
        if (menuTarget != null) return true;
        lastClicked = null;
        return super.keyPressed(event);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        int mx = lx(event.x()), my = ly(event.y());
        if (menuTarget != null) {
            WarehouseContents.Row target = menuTarget;
            lastClicked = null;
            menuTarget = null;
            // Any click closes the menu, but only a left or right click inside it runs an entry; a
            // click 30 pixels below menuY gives 30/22 = 1, the checklist entry.
            if ((event.button() == 0 || event.button() == 1) && hit(mx, my, menuX, menuY, MENU_W, MENU_ROW * 3))
                menuAction((my - menuY) / MENU_ROW, target.icon());
            return true;
        }
        // Widgets such as the search box and buttons get the click first.
        if (super.mouseClicked(event, doubleClick)) { lastClicked = null; return true; }
        int index = rowAt(mx, my, 12, itemOffset, filtered.size());
        if (index >= 0) {
            var row = filtered.get(index);
            if (event.button() == 1) {
                select(row);
                menuTarget = row;
                lastClicked = null;
                // Focus is taken off the search box so it does not stay active under the menu.
                setFocused(null);
                // Clamp limits are 308 on x and 232 on y, keeping the 150 by 66 menu two pixels
                // inside the panel.
                menuX = Math.clamp(mx, 2, W - MENU_W - 2);
                menuY = Math.clamp(my, 2, H - MENU_ROW * 3 - 2);
                return true;
            }
            if (event.button() == 0) {
                // Checked before select and lastClicked change, so the first click of a pair only
                // selects.
                boolean runSearch = doubleClick && lastClicked == row;
                select(row);
                lastClicked = row;
                if (runSearch) searchItem(row.icon());
                return true;
            }
        }
        lastClicked = null;
        // Only left clicks reach the location list.
        if (event.button() != 0) return false;
        index = rowAt(mx, my, 234, containerOffset, locations.size());
        // The level check stops a location from being acted on after the world changed but before
        // tick closed the screen.
        if (index >= 0 && selected != null && minecraft.level == sourceLevel) {
            var target = locations.get(index);
            minecraft.gui.setScreen(null);
            locate.accept(selected.icon(), target);
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double x, double y, double hAmount, double vAmount) {
        lastClicked = null;
        if (menuTarget != null) { menuTarget = null; return true; }
        int mx = lx(x), my = ly(y);
        // Scrolling up moves the view one row toward the top, and scrolling down moves it one row
        // toward the bottom, whatever the scroll amount.
        int step = vAmount == 0 ? 0 : vAmount > 0 ? -1 : 1;
        if (hit(mx, my, 12, TOP, 214, VISIBLE * ROW_H)) {
            // The top row can go no further than count minus VISIBLE; with 12 rows that is 7, and
            // with 5 or fewer it stays 0.
            itemOffset = Math.clamp(itemOffset + step, 0, Math.max(0, filtered.size() - VISIBLE));
            return true;
        }
        if (hit(mx, my, 234, TOP, 214, VISIBLE * ROW_H)) {
            containerOffset = Math.clamp(containerOffset + step, 0, Math.max(0, locations.size() - VISIBLE));
            return true;
        }
        return super.mouseScrolled(x, y, hAmount, vAmount);
    }

    /**
     * The hit width of 212 stops at the scrollbar strip at x 224 or 446. For y 150, (150 - 70) /
     * 38 = 2, so the result is offset + 2, or -1 when that is past count.
     */
    private static int rowAt(int x, int y, int left, int offset, int count) {
        if (!hit(x, y, left, TOP, 212, VISIBLE * ROW_H)) return -1;
        int index = offset + (y - TOP) / ROW_H;
        return index < count ? index : -1;
    }

    private static boolean hit(int x, int y, int left, int top, int width, int height) {
        return x >= left && x < left + width && y >= top && y < top + height;
    }

    /**
     * sx and sy map logical points to the screen, and sw scales a size but never below 1 pixel.
     */
    private int sx(int x) { return originX + Math.round(x * scale); }
    private int sy(int y) { return originY + Math.round(y * scale); }
    private int sw(int value) { return Math.max(1, Math.round(value * scale)); }
    /**
     * Flooring rather than truncating keeps points left of or above the origin negative, so they
     * cannot register as hits on row 0 or column 0.
     */
    private int lx(double x) { return (int) Math.floor((x - originX) / scale); }
    private int ly(double y) { return (int) Math.floor((y - originY) / scale); }
}
