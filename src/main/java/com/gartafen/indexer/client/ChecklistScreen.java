/*
 * Draws the checklist as a fixed 430×310 design that is scaled down to fit the window. Each entry
 * gets one row with its item, a known/target count and buttons to lower, raise, find or remove it.
 * Rows are built in init from ChecklistManager's entries. Each edit goes through ChecklistManager
 * and then rebuilds the widgets, which re-runs init and re-reads the entries. Shared counts are
 * requested on init and on every render pass, and the manager throttles those requests itself.
 */
package com.gartafen.indexer.client;

import com.gartafen.indexer.checklist.ChecklistEntry;
import com.gartafen.indexer.checklist.ChecklistManager;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public final class ChecklistScreen extends Screen {
    private static final int DESIGN_W = 430;
    private static final int DESIGN_H = 310;
    private static final int MARGIN = 12;

    private final Screen parent;
    /**
     * A snapshot taken at the last init; render and find read it until the next rebuild.
     */
    private List<ChecklistEntry> entries = List.of();
    private float scale = 1.0F;
    private int originX;
    private int originY;

    public ChecklistScreen(Screen parent) {
        super(Component.translatable("screen.containerindexer.checklist.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Layout must come first because sx, sy, sw and sh read the scale and origin it sets.
        computeLayout();
        entries = ChecklistManager.entries();
        ChecklistManager.refreshSharedCounts();

        int rowHeight = 28;
        for (int i = 0; i < entries.size(); i++) {
            int index = i;
            // Button rows start at design y 46 and are 28 apart, which matches the text rows at 48
            // + i * 28 in the render pass.
            int y = 46 + i * rowHeight;
            addRenderableWidget(Button.builder(Component.literal("-"), b -> change(index, -1))
                    .bounds(sx(244), sy(y), sw(24), sh(20)).build());
            addRenderableWidget(Button.builder(Component.literal("+"), b -> change(index, 1))
                    .bounds(sx(272), sy(y), sw(24), sh(20)).build());
            addRenderableWidget(Button.builder(Component.translatable("screen.containerindexer.checklist.find"), b -> find(index))
                    .bounds(sx(302), sy(y), sw(62), sh(20)).build());
            addRenderableWidget(Button.builder(Component.literal("×"), b -> remove(index))
                    .bounds(sx(370), sy(y), sw(34), sh(20)).build());
        }

        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
                .bounds(sx(330), sy(278), sw(74), sh(20)).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        ChecklistManager.refreshSharedCounts();
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(font, title, sx(215), sy(16), 0xFFFFFFFF);
        graphics.text(font, Component.translatable("screen.containerindexer.checklist.known_hint"), sx(26), sy(31), 0xFF909090, false);

        if (entries.isEmpty()) {
            graphics.centeredText(font, Component.translatable("screen.containerindexer.checklist.empty",
                    KeyBindings.SEARCH_KEY.getTranslatedKeyMessage()), sx(215), sy(140), 0xFFA0A0A0);
            return;
        }

        for (int i = 0; i < entries.size(); i++) {
            ChecklistEntry entry = entries.get(i);
            ItemStack stack = entry.toStack(minecraft.level.registryAccess());
            int rowY = 48 + i * 28;
            int y = sy(rowY);
            graphics.item(stack, sx(26), y);
            graphics.text(font, stack.getHoverName(), sx(48), y, 0xFFFFFFFF, false);
            long known = ChecklistManager.knownCount(entry);
            // The count turns green once the known count reaches the target, for example 64 / 64,
            // and stays yellow below it.
            int color = known >= entry.targetCount() ? 0xFF55FFAA : 0xFFFFD35A;
            graphics.text(font, Component.literal(known + " / " + entry.targetCount()), sx(174), y + 5, color, false);
        }
        graphics.text(font, Component.translatable("screen.containerindexer.checklist.adjust_hint"), sx(26), sy(266), 0xFF808080, false);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, width, height, 0xCC000000);
        graphics.fill(sx(0), sy(0), sx(DESIGN_W), sy(DESIGN_H), 0xF0202020);
        graphics.fill(sx(0), sy(0), sx(DESIGN_W), sy(2), 0xFF55FFAA);
    }

    @Override
    protected void extractBlurredBackground(GuiGraphicsExtractor graphics) {}

    @Override
    public void onClose() {
        minecraft.gui.setScreen(parent);
    }

    private void change(int index, int direction) {
        // Holding shift makes each click change the target by 64 instead of 1.
        int step = KeyBindings.hasShiftDown() ? 64 : 1;
        ChecklistManager.changeTarget(index, direction * step);
        rebuildWidgets();
    }

    private void remove(int index) {
        ChecklistManager.remove(index);
        rebuildWidgets();
    }

    private void find(int index) {
        // Guards against an index that is outside the entries snapshot.
        if (index < 0 || index >= entries.size()) return;
        ItemStack stack = entries.get(index).toStack(minecraft.level.registryAccess());
        // The screen is closed before the search starts.
        minecraft.gui.setScreen(null);
        ClientEventHandler.searchFromChecklist(stack);
    }

    private void computeLayout() {
        // For a 320×240 window, w = 296/430 ≈ 0.688 and h = 216/310 ≈ 0.697, so the scale is
        // 0.688. The origin is then (320 − 296)/2 = 12 and (240 − 213)/2 = 13. The scale is capped
        // at 1 so the panel never grows past its design size, and it has a floor of 0.1.
        float w = (width - MARGIN * 2) / (float) DESIGN_W;
        float h = (height - MARGIN * 2) / (float) DESIGN_H;
        scale = Math.min(1.0F, Math.max(0.1F, Math.min(w, h)));
        originX = (width - Math.round(DESIGN_W * scale)) / 2;
        originY = (height - Math.round(DESIGN_H * scale)) / 2;
    }

    private int sx(int x) { return originX + Math.round(x * scale); }
    private int sy(int y) { return originY + Math.round(y * scale); }
    /**
     * Widths and heights stay at least 1 pixel even at the smallest scale.
     */
    private int sw(int w) { return Math.max(1, Math.round(w * scale)); }
    private int sh(int h) { return Math.max(1, Math.round(h * scale)); }
}
