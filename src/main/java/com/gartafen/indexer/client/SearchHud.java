/*
 * Keeps one search-result panel in static fields shared by every method. show() snapshots the
 * searched stack, totals, result list and current dimension, and stamps the time. render() draws
 * the panel each frame and clears it once its display time runs out or the player's dimension
 * differs from the stored one. moveSelection() cycles the highlighted row and passes the new index
 * to ClientEventHandler.focusSearchResult. renderPreview() draws a fixed sample panel that reads
 * none of this state.
 */
package com.gartafen.indexer.client;

import com.gartafen.indexer.config.IndexerConfig;
import com.gartafen.indexer.index.ContainerEntry;
import com.gartafen.indexer.index.IndexManager;
import com.gartafen.indexer.search.SearchResultEntry;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class SearchHud {
    /**
     * Total lifetime of a shown panel; render uses the last 500 ms of it as a fade-out.
     */
    private static final long DISPLAY_TIME_MS = 5000;
    private static final int MARGIN = 8;
    private static final int MIN_WIDTH = 176;

    private static ItemStack target = ItemStack.EMPTY;
    private static long itemCount;
    private static int containerCount;
    private static List<SearchResultEntry> entries = List.of();
    /**
     * -1 means no row is selected; show() sets 0 whenever there is at least one result.
     */
    private static int selectedIndex;
    private static boolean favorite;
    /**
     * Dimension id captured at show time; render and isActive compare it with the current level to
     * drop results from another dimension.
     */
    private static String dimension = "";
    /**
     * Epoch millis of the last show(); clear() resets it to 0, which expired() counts as expired.
     */
    private static long shownAt;

    private SearchHud() {}

    /**
     * With the HUD disabled, the call wipes state instead of storing it. The stack is copied at
     * count 1 and the list copied, so the caller's later changes don't reach the panel; negative
     * totals are floored at 0.
     */
    public static void show(ItemStack stack, long totalItems, int totalContainers,
            List<SearchResultEntry> searchEntries) {
        if (!IndexerConfig.HUD_ENABLED.get()) {
            clear();
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        target = stack.copyWithCount(1);
        itemCount = Math.max(0, totalItems);
        containerCount = Math.max(0, totalContainers);
        entries = List.copyOf(searchEntries);
        selectedIndex = entries.isEmpty() ? -1 : 0;
        favorite = FavoriteSearchManager.isFavorite(target);
        dimension = mc.level == null ? "" :
                mc.level.dimension().identifier().toString();
        shownAt = System.currentTimeMillis();
    }

    /**
     * Re-reads the star only when the changed stack matches the shown one by item and components,
     * so toggling an unrelated favourite leaves it alone.
     */
    public static void refreshFavoriteState(ItemStack changed) {
        if (changed != null && !target.isEmpty() &&
                ItemStack.isSameItemSameComponents(target, changed)) {
            favorite = FavoriteSearchManager.isFavorite(target);
        }
    }

    public static void render(GuiGraphicsExtractor graphics) {
        Minecraft mc = Minecraft.getInstance();
        if (!IndexerConfig.HUD_ENABLED.get()) {
            clear();
            return;
        }
        if (mc.player == null || mc.level == null || target.isEmpty()) return;
        // Results from another dimension, or older than DISPLAY_TIME_MS, are discarded rather than
        // just hidden.
        if (!dimension.equals(mc.level.dimension().identifier().toString()) ||
                expired()) {
            clear();
            return;
        }
        // An open screen or hidden HUD skips drawing but keeps state, so the panel comes back if
        // its time has not run out.
        if (mc.gui.screen() != null || mc.gui.hud.isHidden()) return;

        int shown = Math.min(IndexerConfig.SEARCH_RESULTS_HUD_MAX_ENTRIES.get(),
                entries.size());
        // Scrolls so the selected row is the last visible one once it passes the window: with
        // shown 3 and selectedIndex 4, first is 2 and rows 2 to 4 are drawn.
        int first = selectedIndex >= shown ? selectedIndex - shown + 1 : 0;
        // Uses containerCount, not entries.size(), so 7 containers with 5 rows shown reports 2
        // more.
        int hidden = Math.max(0, containerCount - shown);
        Component title = favorite ?
                Component.literal("★ ").append(target.getHoverName()) :
                target.getHoverName();
        Component summary = Component.translatable("hud.containerindexer.summary",
                itemCount, containerCount);

        // The 31 px covers the 27 px text offset past the icon plus right padding; result rows and
        // the footer need 12.
        int width = Math.max(MIN_WIDTH, Math.max(mc.font.width(title),
                mc.font.width(summary)) + 31);
        for (int i = 0; i < shown; i++) {
            width = Math.max(width, mc.font.width(rowText(mc,
                    entries.get(first + i))) + 12);
        }
        if (hidden > 0) {
            width = Math.max(width, mc.font.width(Component.translatable(
                    "hud.containerindexer.more", hidden)) + 12);
        }
        // Capped at 280 and at the screen width minus both margins, but never below 1.
        width = Math.min(Math.max(1, graphics.guiWidth() - MARGIN * 2),
                Math.min(280, width));

        // 41 px is the 30 px header above the first row plus the hint line; each row adds 12 and
        // the "more" line adds 11.
        int height = 41 + shown * 12 + (hidden > 0 ? 11 : 0);
        int x = IndexerConfig.HUD_POSITION.get() == IndexerConfig.HudPosition.TOP_LEFT ?
                MARGIN : graphics.guiWidth() - width - MARGIN;
        int y = MARGIN;
        // Fade stays 1 until the last 500 ms, then falls linearly: at elapsed 4750, fade is 0.5,
        // background alpha 110 and text alpha 127.
        long elapsed = System.currentTimeMillis() - shownAt;
        float fade = elapsed > DISPLAY_TIME_MS - 500 ?
                1F - (elapsed - (DISPLAY_TIME_MS - 500)) / 500F : 1F;
        int alpha = Mth.clamp((int) (220 * fade), 0, 220);
        int textAlpha = Mth.clamp((int) (255 * fade), 0, 255);

        // Alpha goes into the top byte of the ARGB colour; the accent bar uses the text alpha so
        // it fades with the text.
        graphics.fill(x, y, x + width, y + height, (alpha << 24) | 0x101010);
        graphics.fill(x, y, x + 2, y + height, (textAlpha << 24) | 0x55FFAA);
        graphics.item(target, x + 7, y + 6);
        graphics.text(mc.font, clipped(mc, title, Math.max(1, width - 31)),
                x + 27, y + 5, (textAlpha << 24) | 0xFFFFFF, false);
        graphics.text(mc.font, clipped(mc, summary, Math.max(1, width - 31)),
                x + 27, y + 16, (textAlpha << 24) | 0xB8B8B8, false);

        for (int i = 0; i < shown; i++) {
            int resultIndex = first + i;
            int rowY = y + 30 + i * 12;
            if (resultIndex == selectedIndex) {
                graphics.fill(x + 3, rowY - 1, x + width - 3, rowY + 10,
                        (Mth.clamp((int) (104 * fade), 0, 104) << 24) | 0x55FFAA);
            }
            graphics.text(mc.font, clipped(mc, rowText(mc, entries.get(resultIndex)),
                    width - 14), x + 7, rowY,
                    (textAlpha << 24) | (resultIndex == selectedIndex ?
                            0xFFFFFF : 0xC8C8C8), false);
        }
        int footerY = y + 30 + shown * 12;
        if (hidden > 0) {
            graphics.text(mc.font, Component.translatable(
                    "hud.containerindexer.more", hidden), x + 7, footerY,
                    (textAlpha << 24) | 0x8E8E8E, false);
            footerY += 11;
        }
        graphics.text(mc.font, Component.translatable("hud.containerindexer.switch_hint"),
                x + 7, footerY, (textAlpha << 24) | 0x777777, false);
    }

    /**
     * Returns false and leaves state untouched when inactive or with fewer than two results.
     * floorMod wraps both ways: index 0 with delta -1 over 3 entries becomes 2.
     */
    public static boolean moveSelection(int delta) {
        if (!isActive() || entries.size() <= 1) return false;
        selectedIndex = Math.floorMod(selectedIndex + delta, entries.size());
        ClientEventHandler.focusSearchResult(selectedIndex);
        return true;
    }

    /**
     * Repeats render's config, expiry and dimension checks, plus non-empty results, but only
     * reports and never clears.
     */
    public static boolean isActive() {
        Minecraft mc = Minecraft.getInstance();
        return IndexerConfig.HUD_ENABLED.get() && !target.isEmpty() &&
                !entries.isEmpty() && !expired() && mc.level != null &&
                dimension.equals(mc.level.dimension().identifier().toString());
    }

    public static void clear() {
        target = ItemStack.EMPTY;
        itemCount = 0;
        containerCount = 0;
        entries = List.of();
        selectedIndex = -1;
        favorite = false;
        dimension = "";
        shownAt = 0;
        // Render's config, expiry and dimension dismissals all run through here, so the particle
        // focus ends with the panel state.
        ParticleHandler.clearFocus();
    }

    /**
     * Draws constant sample content at the caller's position, 54 px tall for two rows, with full
     * opacity and no fade.
     */
    public static void renderPreview(GuiGraphicsExtractor graphics, int x, int y, int width) {
        Minecraft mc = Minecraft.getInstance();
        int height = 54;
        graphics.fill(x, y, x + width, y + height, 0xDC101010);
        graphics.fill(x, y, x + 2, y + height, 0xFF55FFAA);
        graphics.item(new ItemStack(Items.IRON_INGOT), x + 7, y + 6);
        graphics.text(mc.font, Component.translatable(
                "hud.containerindexer.preview_item"), x + 27, y + 5,
                0xFFFFFFFF, false);
        graphics.text(mc.font, Component.translatable(
                "hud.containerindexer.summary", 643, 3),
                x + 27, y + 16, 0xFFB8B8B8, false);
        graphics.fill(x + 3, y + 29, x + width - 3, y + 40, 0x6855FFAA);
        graphics.text(mc.font, Component.translatable(
                "hud.containerindexer.preview_row"), x + 7, y + 30,
                0xFFFFFFFF, false);
        graphics.text(mc.font, Component.translatable(
                "hud.containerindexer.preview_row_second"), x + 7, y + 42,
                0xFFC8C8C8, false);
    }

    /**
     * A shownAt of 0 or less counts as expired, so a cleared panel is never active.
     */
    private static boolean expired() {
        return shownAt <= 0 ||
                System.currentTimeMillis() - shownAt >= DISPLAY_TIME_MS;
    }

    private static Component rowText(Minecraft mc,
            SearchResultEntry entry) {
        // Rounded straight-line block distance from the player's block position: a container 3
        // east and 4 south gives 5. It needs mc.player, which render checks before calling.
        int distance = (int) Math.round(Math.sqrt(entry.pos()
                .distSqr(mc.player.blockPosition())));
        return Component.translatable("hud.containerindexer.result_row",
                distance, containerName(mc, entry), entry.itemCount());
    }

    private static Component containerName(Minecraft mc,
            SearchResultEntry result) {
        IndexManager manager = IndexManager.getCurrent();
        ContainerEntry local = manager == null ? null :
                manager.getContainer(result.pos(), mc.level);
        // A non-blank label from the local index wins. Otherwise the stored block id's registry
        // name is used. The unnamed fallback covers a missing manager, an id that fails to parse
        // (exception swallowed) or an id resolving to air.
        if (local != null && !local.label().isBlank()) {
            return Component.literal(local.label());
        }
        try {
            Block block = BuiltInRegistries.BLOCK.getValue(
                    Identifier.parse(result.blockId()));
            if (block != null && block != Blocks.AIR) return block.getName();
        } catch (Exception ignored) {}
        return Component.translatable("hud.containerindexer.unnamed_container");
    }

    /**
     * Measures the plain string. When too wide, styling is lost and the text is cut so that it
     * plus the ellipsis fits the width.
     */
    private static Component clipped(Minecraft mc, Component text, int width) {
        String value = text.getString();
        if (mc.font.width(value) <= width) return text;
        return Component.literal(mc.font.plainSubstrByWidth(value,
                Math.max(1, width - mc.font.width("…"))) + "…");
    }
}
