/*
 * Builds a scaled, three-page settings panel over IndexerConfig. Each init pass reads current
 * config values into widgets and registers one deferred write per setting in applyActions, so
 * widget callbacks change only drafts. Page switches, Done, closing, prune and clear each run
 * those writes and save the spec before moving on, so edits survive the widget rebuild that
 * follows. Positions are given in a 500 by 460 design space and mapped to the window through sx,
 * sy, sw and sh after computeLayout sets the scale and origin.
 */
package com.gartafen.indexer.client;

import com.gartafen.indexer.config.IndexerConfig;
import com.gartafen.indexer.index.ContainerMarkerColor;
import com.gartafen.indexer.index.IndexManager;
import com.gartafen.indexer.search.SearchSortMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.IntConsumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class ConfigScreen extends Screen {
    /**
     * Size of the panel in design units; every coordinate passed to sx, sy, sw and sh is written
     * against this box.
     */
    private static final int DESIGN_W = 500;
    private static final int DESIGN_H = 460;
    /**
     * Space kept free on each side of the window when fitting the panel; computeLayout subtracts
     * twice each from the window size.
     */
    private static final int MARGIN_X = 12;
    private static final int MARGIN_Y = 12;
    private final Screen parent;
    /**
     * Deferred config writes, one per setting on the current page, run in the order they were
     * added.
     */
    private final List<Runnable> applyActions = new ArrayList<>();
    /**
     * Set by computeLayout before any widget is placed; the scale stays between 0.1 and 1, and the
     * origin centres the scaled panel.
     */
    private float layoutScale = 1F;
    private int originX;
    private int originY;
    /**
     * Drafts kept in fields rather than local holders because the render methods read them each
     * frame for the HUD and slot previews. Each is assigned only when the page that owns it is
     * initialised.
     */
    private boolean draftHudEnabled;
    private IndexerConfig.HudPosition draftHudPosition;
    private ContainerMarkerColor draftAvailableSlotColor;
    private ContainerMarkerColor draftLandingSlotColor;
    private boolean draftAvailableSlotHighlights;
    private boolean draftLandingSlotHighlights;
    /**
     * Kept across rebuilds, so init re-creates the page last chosen.
     */
    private Page page = Page.GENERAL;

    /**
     * parent is the screen that saveAndClose returns to.
     */
    public ConfigScreen(Screen parent) {
        super(Component.translatable("config.containerindexer.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Layout must be computed first because every sx, sy, sw and sh call below reads the new
        // scale and origin after a resize.
        computeLayout();
        // Drops the writes from the previous build; otherwise saving would also run actions bound
        // to widgets that are gone.
        applyActions.clear();
        // The page selector is built on every page; picking a value goes through switchPage, which
        // saves drafts and rebuilds.
        addRenderableWidget(CycleButton.builder(ConfigScreen::pageText, page)
                .withValues(Page.values())
                .create(sx(370), sy(10), sw(106), sh(20), Component.translatable("config.containerindexer.page"),
                        (button, value) -> switchPage(value)));

        // Other pages return early, so only their own widgets and apply actions exist; the
        // general-page controls below are built only on GENERAL.
        if (page == Page.AUTO_DEPOSIT) {
            initAutoDepositPage();
            return;
        }
        if (page == Page.WORLD_MARKERS) {
            initWorldMarkersPage();
            return;
        }

        // Sliders get a no-op live callback; their value is read only when the apply action runs.
        // The min and max given here are the only limits applied on this screen.
        addIntSlider(24, 52, "searchRadius", IndexerConfig.SEARCH_RADIUS.get(), 1, 128,
                "config.containerindexer.blocks", IndexerConfig.SEARCH_RADIUS::set);
        addIntSlider(258, 52, "maxResults", IndexerConfig.MAX_RESULTS.get(), 1, 64, null, IndexerConfig.MAX_RESULTS::set);
        addIntSlider(24, 82, "searchCooldown", IndexerConfig.SEARCH_COOLDOWN.get(), 0, 30,
                "config.containerindexer.seconds", IndexerConfig.SEARCH_COOLDOWN::set);
        // One-element arrays give the lambdas a mutable holder, since captured locals must be
        // effectively final. The widget callback edits the holder and the apply action later
        // copies it to config.
        IndexerConfig.MatchModeConfig[] matchMode = {IndexerConfig.MATCH_MODE.get()};
        addRenderableWidget(CycleButton.builder(ConfigScreen::matchModeText, matchMode[0])
                .withValues(IndexerConfig.MatchModeConfig.values())
                .create(sx(258), sy(82), sw(218), sh(20), Component.translatable("config.containerindexer.matchMode"),
                        (button, value) -> matchMode[0] = value));
        applyActions.add(() -> IndexerConfig.MATCH_MODE.set(matchMode[0]));
        SearchSortMode[] sortMode = {IndexerConfig.SEARCH_SORT_MODE.get()};
        addRenderableWidget(CycleButton.builder(ConfigScreen::searchSortModeText, sortMode[0])
                .withValues(SearchSortMode.values())
                .create(sx(24), sy(112), sw(218), sh(20), Component.translatable("config.containerindexer.searchSortMode"),
                        (button, value) -> sortMode[0] = value));
        applyActions.add(() -> IndexerConfig.SEARCH_SORT_MODE.set(sortMode[0]));
        addIntSlider(258, 112, "searchResultsHudMaxEntries", IndexerConfig.SEARCH_RESULTS_HUD_MAX_ENTRIES.get(), 3, 10,
                null, IndexerConfig.SEARCH_RESULTS_HUD_MAX_ENTRIES::set);

        // The HUD toggle and position use fields instead, because renderHudPreview shows the
        // pending choice before it is saved.
        draftHudEnabled = IndexerConfig.HUD_ENABLED.get();
        addRenderableWidget(CycleButton.onOffBuilder(draftHudEnabled)
                .create(sx(24), sy(165), sw(218), sh(20), Component.translatable("config.containerindexer.hudEnabled"),
                        (button, value) -> draftHudEnabled = value));
        applyActions.add(() -> IndexerConfig.HUD_ENABLED.set(draftHudEnabled));
        draftHudPosition = IndexerConfig.HUD_POSITION.get();
        addRenderableWidget(CycleButton.builder(ConfigScreen::hudPositionText, draftHudPosition)
                .withValues(IndexerConfig.HudPosition.values())
                .create(sx(258), sy(165), sw(218), sh(20),
                        Component.translatable("config.containerindexer.hudPosition"),
                        (button, value) -> draftHudPosition = value));
        applyActions.add(() -> IndexerConfig.HUD_POSITION.set(draftHudPosition));

        boolean[] indexFeedback = {IndexerConfig.INDEX_UPDATE_FEEDBACK.get()};
        addRenderableWidget(CycleButton.onOffBuilder(indexFeedback[0])
                .create(sx(24), sy(195), sw(218), sh(20),
                        Component.translatable("config.containerindexer.indexUpdateFeedback"),
                        (button, value) -> indexFeedback[0] = value));
        applyActions.add(() -> IndexerConfig.INDEX_UPDATE_FEEDBACK.set(indexFeedback[0]));
        boolean[] nearbyStockInfo = {IndexerConfig.NEARBY_STOCK_INFO.get()};
        addRenderableWidget(CycleButton.onOffBuilder(nearbyStockInfo[0])
                .create(sx(258), sy(195), sw(218), sh(20),
                        Component.translatable("config.containerindexer.nearbyStockInfo"),
                        (button, value) -> nearbyStockInfo[0] = value));
        applyActions.add(() -> IndexerConfig.NEARBY_STOCK_INFO.set(nearbyStockInfo[0]));
        boolean[] containerCapacity = {IndexerConfig.CONTAINER_CAPACITY.get()};
        addRenderableWidget(CycleButton.onOffBuilder(containerCapacity[0])
                .create(sx(24), sy(225), sw(218), sh(20),
                        Component.translatable("config.containerindexer.containerCapacity"),
                        (button, value) -> containerCapacity[0] = value));
        applyActions.add(() -> IndexerConfig.CONTAINER_CAPACITY.set(containerCapacity[0]));
        boolean[] radialEnabled = {IndexerConfig.RADIAL_MENU_ENABLED.get()};
        addRenderableWidget(CycleButton.onOffBuilder(radialEnabled[0])
                .create(sx(258), sy(225), sw(218), sh(20),
                        Component.translatable("config.containerindexer.radialMenuEnabled"),
                        (button, value) -> radialEnabled[0] = value));
        applyActions.add(() -> IndexerConfig.RADIAL_MENU_ENABLED.set(radialEnabled[0]));
        boolean[] checklistEnabled = {IndexerConfig.CHECKLIST_ENABLED.get()};
        addRenderableWidget(CycleButton.onOffBuilder(checklistEnabled[0])
                .create(sx(24), sy(255), sw(106), sh(20),
                        Component.translatable("config.containerindexer.checklistEnabled"),
                        (button, value) -> checklistEnabled[0] = value));
        applyActions.add(() -> IndexerConfig.CHECKLIST_ENABLED.set(checklistEnabled[0]));
        boolean[] notesEnabled = {IndexerConfig.CONTAINER_NOTES_ENABLED.get()};
        addRenderableWidget(CycleButton.onOffBuilder(notesEnabled[0])
                .create(sx(136), sy(255), sw(106), sh(20),
                        Component.translatable("config.containerindexer.containerNotesEnabled"),
                        (button, value) -> notesEnabled[0] = value));
        applyActions.add(() -> IndexerConfig.CONTAINER_NOTES_ENABLED.set(notesEnabled[0]));
        addIntSlider(258, 255, "radialHoldMilliseconds", IndexerConfig.RADIAL_HOLD_MILLISECONDS.get(), 150, 800,
                "config.containerindexer.milliseconds", IndexerConfig.RADIAL_HOLD_MILLISECONDS::set);

        addIntSlider(24, 285, "highlightDuration", IndexerConfig.HIGHLIGHT_DURATION.get(), 1, 30,
                "config.containerindexer.seconds", IndexerConfig.HIGHLIGHT_DURATION::set);
        addIntSlider(258, 285, "particleDensity", IndexerConfig.PARTICLE_DENSITY.get(), 1, 3, null,
                IndexerConfig.PARTICLE_DENSITY::set);

        // Maintenance buttons act on the index at once rather than through applyActions.
        addRenderableWidget(Button.builder(Component.translatable("config.containerindexer.pruneInvalid"), button -> pruneInvalid())
                .bounds(sx(258), sy(332), sw(106), sh(20))
                .build());
        addRenderableWidget(Button.builder(Component.translatable("config.containerindexer.clearDimension"), button -> confirmClearDimension())
                .bounds(sx(370), sy(332), sw(106), sh(20))
                .build());

        // Volume is stored as a fraction but edited as a whole percent. A stored 0.5 shows as 50,
        // and 37 is written back as 0.37, so a stored 0.337 returns as 0.34 after saving.
        addIntSlider(24, 417, "soundVolume", (int) Math.round(IndexerConfig.SOUND_VOLUME.get() * 100D), 0, 100,
                "config.containerindexer.percent", value -> IndexerConfig.SOUND_VOLUME.set(value / 100D));

        addRenderableWidget(Button.builder(Component.translatable("config.containerindexer.defaults"), button -> restoreDefaults())
                .bounds(sx(258), sy(417), sw(106), sh(20))
                .build());
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> saveAndClose())
                .bounds(sx(370), sy(417), sw(106), sh(20))
                .build());
    }

    /**
     * Builds the auto-deposit page. Slot highlight toggles and colours go into fields so
     * renderAutoDepositPage can preview them before saving.
     */
    private void initAutoDepositPage() {
        boolean[] quickDeposit = {IndexerConfig.QUICK_DEPOSIT.get()};
        addRenderableWidget(CycleButton.onOffBuilder(quickDeposit[0])
                .create(sx(24), sy(64), sw(218), sh(20), Component.translatable("config.containerindexer.quickDeposit"),
                        (button, value) -> quickDeposit[0] = value));
        applyActions.add(() -> IndexerConfig.QUICK_DEPOSIT.set(quickDeposit[0]));
        addIntSlider(258, 64, "autoDepositRadius", IndexerConfig.AUTO_DEPOSIT_RADIUS.get(), 1, 128,
                "config.containerindexer.blocks", IndexerConfig.AUTO_DEPOSIT_RADIUS::set);
        // The cooldown has its own slider because its positions are a non-linear index, not ticks.
        addCooldownSlider(24, 94);

        boolean[] successFeedback = {IndexerConfig.DEPOSIT_SUCCESS_FEEDBACK.get()};
        addRenderableWidget(CycleButton.onOffBuilder(successFeedback[0])
                .create(sx(258), sy(94), sw(218), sh(20), Component.translatable("config.containerindexer.depositSuccessFeedback"),
                        (button, value) -> successFeedback[0] = value));
        applyActions.add(() -> IndexerConfig.DEPOSIT_SUCCESS_FEEDBACK.set(successFeedback[0]));
        boolean[] failureFeedback = {IndexerConfig.DEPOSIT_FAILURE_FEEDBACK.get()};
        addRenderableWidget(CycleButton.onOffBuilder(failureFeedback[0])
                .create(sx(24), sy(124), sw(218), sh(20), Component.translatable("config.containerindexer.depositFailureFeedback"),
                        (button, value) -> failureFeedback[0] = value));
        applyActions.add(() -> IndexerConfig.DEPOSIT_FAILURE_FEEDBACK.set(failureFeedback[0]));
        draftAvailableSlotHighlights = IndexerConfig.SHOW_AVAILABLE_SLOT_HIGHLIGHTS.get();
        addRenderableWidget(CycleButton.onOffBuilder(draftAvailableSlotHighlights)
                .create(sx(258), sy(124), sw(218), sh(20), Component.translatable("config.containerindexer.showAvailableSlotHighlights"),
                        (button, value) -> draftAvailableSlotHighlights = value));
        applyActions.add(() -> IndexerConfig.SHOW_AVAILABLE_SLOT_HIGHLIGHTS.set(draftAvailableSlotHighlights));
        draftLandingSlotHighlights = IndexerConfig.SHOW_LANDING_SLOT_HIGHLIGHTS.get();
        addRenderableWidget(CycleButton.onOffBuilder(draftLandingSlotHighlights)
                .create(sx(24), sy(154), sw(218), sh(20), Component.translatable("config.containerindexer.showLandingSlotHighlights"),
                        (button, value) -> draftLandingSlotHighlights = value));
        applyActions.add(() -> IndexerConfig.SHOW_LANDING_SLOT_HIGHLIGHTS.set(draftLandingSlotHighlights));
        draftAvailableSlotColor = IndexerConfig.AVAILABLE_SLOT_COLOR.get();
        addRenderableWidget(CycleButton.builder(ConfigScreen::slotColorText, draftAvailableSlotColor)
                .withValues(ContainerMarkerColor.values())
                .create(sx(24), sy(223), sw(218), sh(20), Component.translatable("config.containerindexer.availableSlotColor"),
                        (button, value) -> draftAvailableSlotColor = value));
        applyActions.add(() -> IndexerConfig.AVAILABLE_SLOT_COLOR.set(draftAvailableSlotColor));
        draftLandingSlotColor = IndexerConfig.LANDING_SLOT_COLOR.get();
        addRenderableWidget(CycleButton.builder(ConfigScreen::slotColorText, draftLandingSlotColor)
                .withValues(ContainerMarkerColor.values())
                .create(sx(258), sy(223), sw(218), sh(20), Component.translatable("config.containerindexer.landingSlotColor"),
                        (button, value) -> draftLandingSlotColor = value));
        applyActions.add(() -> IndexerConfig.LANDING_SLOT_COLOR.set(draftLandingSlotColor));

        // On this page Defaults and Done sit at design y 357 instead of 417.
        addRenderableWidget(Button.builder(Component.translatable("config.containerindexer.defaults"), button -> restoreDefaults())
                .bounds(sx(258), sy(357), sw(106), sh(20))
                .build());
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> saveAndClose())
                .bounds(sx(370), sy(357), sw(106), sh(20))
                .build());
    }

    /**
     * Builds the world-marker page: one toggle and two sliders, each with its own apply action.
     */
    private void initWorldMarkersPage() {
        boolean[] enabled = {IndexerConfig.WORLD_MARKERS_ENABLED.get()};
        addRenderableWidget(CycleButton.onOffBuilder(enabled[0])
                .create(sx(24), sy(64), sw(218), sh(20), Component.translatable("config.containerindexer.worldMarkersEnabled"),
                        (button, value) -> enabled[0] = value));
        applyActions.add(() -> IndexerConfig.WORLD_MARKERS_ENABLED.set(enabled[0]));
        // Distance starts at 4 blocks, unlike the other radius sliders, which start at 1.
        addIntSlider(258, 64, "worldMarkerDistance", IndexerConfig.WORLD_MARKER_DISTANCE.get(), 4, 128,
                "config.containerindexer.blocks", IndexerConfig.WORLD_MARKER_DISTANCE::set);
        addIntSlider(24, 94, "maxWorldMarkers", IndexerConfig.MAX_WORLD_MARKERS.get(), 1, 128, null,
                IndexerConfig.MAX_WORLD_MARKERS::set);

        addRenderableWidget(Button.builder(Component.translatable("config.containerindexer.defaults"), button -> restoreDefaults())
                .bounds(sx(258), sy(357), sw(106), sh(20))
                .build());
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> saveAndClose())
                .bounds(sx(370), sy(357), sw(106), sh(20))
                .build());
    }

    /**
     * The slider works on indexes 0 to 30. Stored ticks become an index on open and go back to
     * ticks at apply time, so a stored value off the grid snaps to the nearest step once saved.
     * For example, 30 ticks opens at index 13 and saves as 32.
     */
    private void addCooldownSlider(int x, int y) {
        int initialIndex = cooldownTicksToIndex(IndexerConfig.AUTO_DEPOSIT_COOLDOWN_TICKS.get());
        ConfigSlider slider = new ConfigSlider(sx(x), sy(y), sw(198), sh(20),
                Component.translatable("config.containerindexer.autoDepositCooldown"), initialIndex,
                0, 30, ConfigScreen::cooldownText, ignored -> {});
        addRenderableWidget(slider);
        applyActions.add(() -> IndexerConfig.AUTO_DEPOSIT_COOLDOWN_TICKS.set(cooldownIndexToTicks(slider.intValue())));
    }

    /**
     * Shared builder for integer sliders. It places a 198-wide slider, labels it from key under
     * the screen's translation prefix and registers an action that passes its final value to
     * consumer. Callers pass a null suffixKey when the value has no unit.
     */
    private void addIntSlider(int x, int y, String key, int initial, int min, int max, String suffixKey,
                              IntConsumer consumer) {
        ConfigSlider slider = new ConfigSlider(sx(x), sy(y), sw(198), sh(20),
                Component.translatable("config.containerindexer." + key), initial, min, max, suffixKey, ignored -> {});
        addRenderableWidget(slider);
        applyActions.add(() -> consumer.accept(slider.intValue()));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // The superclass pass runs first, so the title and labels added after it are layered above
        // it.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        // The title is centred on design x 250, half of DESIGN_W.
        graphics.centeredText(font, title, sx(250), sy(16), 0xFFFFFFFF);
        if (page == Page.AUTO_DEPOSIT) {
            renderAutoDepositPage(graphics);
            return;
        }
        if (page == Page.WORLD_MARKERS) {
            renderWorldMarkersPage(graphics);
            return;
        }
        // Each section label sits just above the row it heads; for example, search is at 36, above
        // the first slider row at 52.
        graphics.text(font, Component.translatable("config.containerindexer.section.search"), sx(24), sy(36), 0xFFA0A0A0, false);
        graphics.text(font, Component.translatable("config.containerindexer.section.display"), sx(24), sy(147), 0xFFA0A0A0, false);
        graphics.text(font, Component.translatable("config.containerindexer.section.preview"), sx(24), sy(318), 0xFFA0A0A0, false);
        graphics.text(font, Component.translatable("config.containerindexer.section.index"), sx(258), sy(318), 0xFFA0A0A0, false);
        graphics.text(font, Component.translatable("config.containerindexer.section.sound"), sx(24), sy(401), 0xFFA0A0A0, false);
        renderHudPreview(graphics);
    }

    /**
     * Draws the auto-deposit labels and a preview of each highlight. An enabled draft shows an
     * outlined 18 by 18 box and a label in the draft colour; a disabled one shows a grey "off"
     * label in its place.
     */
    private void renderAutoDepositPage(GuiGraphicsExtractor graphics) {
        graphics.text(font, Component.translatable("config.containerindexer.section.autoDeposit"), sx(24), sy(46), 0xFFA0A0A0, false);
        graphics.text(font, Component.translatable("config.containerindexer.autoDepositServerHint"), sx(24), sy(184), 0xFF777777, false);
        graphics.text(font, Component.translatable("config.containerindexer.section.slotPreview"), sx(24), sy(205), 0xFFA0A0A0, false);
        // OR-ing in 0xFF000000 forces the alpha byte to full, whatever rgb() holds there, so the
        // preview draws opaque.
        int available = 0xFF000000 | draftAvailableSlotColor.rgb();
        int landing = 0xFF000000 | draftLandingSlotColor.rgb();
        if (draftAvailableSlotHighlights) {
            graphics.outline(sx(24), sy(260), sw(18), sh(18), available);
            graphics.text(font, Component.translatable("config.containerindexer.previewAvailable"), sx(50), sy(265), available, false);
        } else {
            graphics.text(font, Component.translatable("config.containerindexer.previewAvailableOff"), sx(24), sy(265), 0xFF777777, false);
        }
        if (draftLandingSlotHighlights) {
            graphics.outline(sx(258), sy(260), sw(18), sh(18), landing);
            graphics.text(font, Component.translatable("config.containerindexer.previewLanding"), sx(284), sy(265), landing, false);
        } else {
            graphics.text(font, Component.translatable("config.containerindexer.previewLandingOff"), sx(258), sy(265), 0xFF777777, false);
        }
    }

    /**
     * The world-marker page has no preview, only a heading and two grey hint lines.
     */
    private void renderWorldMarkersPage(GuiGraphicsExtractor graphics) {
        graphics.text(font, Component.translatable("config.containerindexer.section.worldMarkers"), sx(24), sy(46), 0xFFA0A0A0, false);
        graphics.text(font, Component.translatable("config.containerindexer.worldMarkersHint"),
                sx(24), sy(132), 0xFF777777, false);
        graphics.text(font, Component.translatable("config.containerindexer.worldMarkersVisibilityHint"),
                sx(24), sy(148), 0xFF777777, false);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Dims the whole window, then fills the scaled panel box and an accent strip 2 design
        // units tall along its top edge. fill takes corner coordinates, hence sx(DESIGN_W) as the
        // right edge; colours are ARGB.
        graphics.fill(0, 0, width, height, 0xCC000000);
        graphics.fill(sx(0), sy(0), sx(DESIGN_W), sy(DESIGN_H), 0xF0202020);
        graphics.fill(sx(0), sy(0), sx(DESIGN_W), sy(2), 0xFF55FFAA);
    }

    @Override
    protected void extractBlurredBackground(GuiGraphicsExtractor graphics) {
        // No blur behind the panel.
    }

    @Override
    public void onClose() {
        // Routes every close through saveAndClose, so leaving without pressing Done still keeps
        // the drafts.
        saveAndClose();
    }

    /**
     * Runs each pending write in registration order, saves the spec once, then returns to the
     * screen that opened this one.
     */
    private void saveAndClose() {
        applyActions.forEach(Runnable::run);
        IndexerConfig.SPEC.save();
        minecraft.gui.setScreen(parent);
    }

    /**
     * Writes defaults straight to config and saves without running applyActions, so unsaved edits
     * on the current page are dropped. The settings of all three pages are reset, not only the
     * visible one. rebuildWidgets then runs init again, which reads these values into fresh
     * widgets and drafts.
     */
    private void restoreDefaults() {
        IndexerConfig.SEARCH_RADIUS.set(24);
        IndexerConfig.MAX_RESULTS.set(8);
        IndexerConfig.HIGHLIGHT_DURATION.set(6);
        IndexerConfig.SEARCH_COOLDOWN.set(1);
        IndexerConfig.SOUND_VOLUME.set(0.5D);
        IndexerConfig.MATCH_MODE.set(IndexerConfig.MatchModeConfig.STRICT_ITEM);
        IndexerConfig.SEARCH_SORT_MODE.set(SearchSortMode.DISTANCE);
        IndexerConfig.SEARCH_RESULTS_HUD_MAX_ENTRIES.set(5);
        IndexerConfig.HUD_ENABLED.set(true);
        IndexerConfig.HUD_POSITION.set(IndexerConfig.HudPosition.TOP_RIGHT);
        IndexerConfig.PARTICLE_DENSITY.set(2);
        IndexerConfig.INDEX_UPDATE_FEEDBACK.set(false);
        IndexerConfig.NEARBY_STOCK_INFO.set(true);
        IndexerConfig.CONTAINER_CAPACITY.set(true);
        IndexerConfig.RADIAL_MENU_ENABLED.set(true);
        IndexerConfig.RADIAL_HOLD_MILLISECONDS.set(280);
        IndexerConfig.QUICK_DEPOSIT.set(true);
        IndexerConfig.AUTO_DEPOSIT_RADIUS.set(24);
        IndexerConfig.AUTO_DEPOSIT_COOLDOWN_TICKS.set(4);
        IndexerConfig.DEPOSIT_SUCCESS_FEEDBACK.set(true);
        IndexerConfig.DEPOSIT_FAILURE_FEEDBACK.set(true);
        IndexerConfig.SHOW_AVAILABLE_SLOT_HIGHLIGHTS.set(true);
        IndexerConfig.SHOW_LANDING_SLOT_HIGHLIGHTS.set(true);
        IndexerConfig.AVAILABLE_SLOT_COLOR.set(ContainerMarkerColor.GREEN);
        IndexerConfig.LANDING_SLOT_COLOR.set(ContainerMarkerColor.YELLOW);
        IndexerConfig.CHECKLIST_ENABLED.set(true);
        IndexerConfig.CONTAINER_NOTES_ENABLED.set(true);
        IndexerConfig.WORLD_MARKERS_ENABLED.set(true);
        IndexerConfig.WORLD_MARKER_DISTANCE.set(32);
        IndexerConfig.MAX_WORLD_MARKERS.set(24);
        IndexerConfig.SPEC.save();
        rebuildWidgets();
    }

    /**
     * The preview is 174 design units wide inside the 218-wide column. At TOP_LEFT it sits at the
     * column's left edge; for any other position it shifts right by 44 so its right edge meets the
     * column's. At scale 1 that is design x 24 or 68.
     */
    private void renderHudPreview(GuiGraphicsExtractor graphics) {
        int previewWidth = sw(218);
        int previewX = draftHudPosition == IndexerConfig.HudPosition.TOP_LEFT
                ? sx(24)
                : sx(24) + previewWidth - sw(174);

        if (draftHudEnabled) {
            SearchHud.renderPreview(graphics, previewX, sy(332), sw(174));
        } else {
            graphics.centeredText(font, Component.translatable("config.containerindexer.previewDisabled"),
                    sx(24) + previewWidth / 2, sy(341), 0xFF777777);
        }
    }

    /**
     * Saves pending drafts, then calls pruneLoadedInvalid on the current level and reports the
     * count to the player. With no level or player it returns after saving, and with no index
     * manager it reports 0.
     */
    private void pruneInvalid() {
        applyAndSave();
        if (minecraft.level == null || minecraft.player == null) {
            return;
        }

        IndexManager manager = IndexManager.getCurrent();
        int removed = manager == null ? 0 : manager.pruneLoadedInvalid(minecraft.level);
        minecraft.player.sendSystemMessage(Component.translatable("message.containerindexer.pruned", removed));
    }

    /**
     * Drafts are applied before the confirm screen replaces this one. Returning with
     * setScreen(this) runs init again, and init reads from config, so unsaved edits would
     * otherwise be lost.
     */
    private void confirmClearDimension() {
        applyAndSave();
        if (minecraft.level == null) {
            return;
        }

        // The callback runs for either answer and always restores this screen. The level is
        // checked again because it may be gone by the time the dialog is answered; the removed
        // count is 0 when no manager exists.
        minecraft.gui.setScreen(new ConfirmScreen(confirmed -> {
            if (confirmed && minecraft.level != null) {
                IndexManager manager = IndexManager.getCurrent();
                int removed = manager == null ? 0 : manager.clearDimension(minecraft.level);
                if (minecraft.player != null) {
                    minecraft.player.sendSystemMessage(Component.translatable("message.containerindexer.cleared", removed));
                }
            }
            minecraft.gui.setScreen(this);
        },
                Component.translatable("config.containerindexer.clearConfirm.title"),
                Component.translatable("config.containerindexer.clearConfirm.message")));
    }

    /**
     * Makes the same writes as saveAndClose but stays on this screen.
     */
    private void applyAndSave() {
        applyActions.forEach(Runnable::run);
        IndexerConfig.SPEC.save();
    }

    /**
     * The page selector cycles through these constants in declaration order.
     */
    private enum Page {GENERAL, AUTO_DEPOSIT, WORLD_MARKERS}

    /**
     * Translation keys end in the lowercased constant name. Locale.ROOT keeps that lowercasing the
     * same in every system locale, so STRICT_ITEM maps to the key ending matchMode.strict_item.
     */
    private static Component matchModeText(IndexerConfig.MatchModeConfig value) {
        return Component.translatable("config.containerindexer.matchMode." + value.name().toLowerCase(Locale.ROOT));
    }

    private static Component searchSortModeText(SearchSortMode value) {
        return Component.translatable("config.containerindexer.searchSortMode."
                + value.name().toLowerCase(Locale.ROOT));
    }

    private static Component hudPositionText(IndexerConfig.HudPosition value) {
        return Component.translatable("config.containerindexer.hudPosition." + value.name().toLowerCase(Locale.ROOT));
    }

    /**
     * Choosing the page already shown does nothing. Otherwise drafts are saved before the page
     * changes and widgets are rebuilt, because init for the new page reads values only from
     * config.
     */
    private void switchPage(Page value) {
        if (value == page) {
            return;
        }
        applyAndSave();
        page = value;
        rebuildWidgets();
    }

    private static Component pageText(Page value) {
        return Component.translatable("config.containerindexer.page." + value.name().toLowerCase(Locale.ROOT));
    }

    /**
     * The label is tinted with the colour it names.
     */
    private static Component slotColorText(ContainerMarkerColor value) {
        return Component.translatable("container.containerindexer.color." + value.name().toLowerCase(Locale.ROOT))
                .withColor(value.rgb());
    }

    /**
     * Shows the cooldown in seconds, dividing ticks by 20 and keeping one decimal. Index 15 gives
     * 40 ticks and shows 2.0.
     */
    private static Component cooldownText(int index) {
        int ticks = cooldownIndexToTicks(index);
        return Component.translatable("config.containerindexer.seconds",
                String.format(Locale.ROOT, "%.1f", ticks / 20F));
    }

    /**
     * Two-slope mapping after clamping to 0..30. Indexes 0 to 10 step by 2 ticks (0 to 20), and
     * indexes 11 to 30 step by 4 (24 to 100).
     */
    private static int cooldownIndexToTicks(int index) {
        int clamped = Math.max(0, Math.min(30, index));
        return clamped <= 10 ? clamped * 2 : 20 + (clamped - 10) * 4;
    }

    /**
     * Inverse of cooldownIndexToTicks. Ticks are clamped to 0..100 and rounded to the nearest
     * index, with halves rounding up, so 7 ticks gives index 4 (8 ticks) and 30 gives index 13.
     */
    private static int cooldownTicksToIndex(int ticks) {
        int clamped = Math.max(0, Math.min(100, ticks));
        return clamped <= 20 ? Math.round(clamped / 2F) : 10 + Math.round((clamped - 20) / 4F);
    }

    /**
     * Fits the design box into the window minus margins, never scaling above 1 or below 0.1, then
     * centres it. A 427 by 240 window gives a width scale of 0.806 and a height scale of about
     * 0.470. The scale is 0.470, so the panel is 235 by 216 and the origin is (96, 12).
     * Math.max(1, ...) keeps the available size positive when the margins exceed the window.
     */
    private void computeLayout() {
        float widthScale = Math.max(1, width - MARGIN_X * 2) / (float) DESIGN_W;
        float heightScale = Math.max(1, height - MARGIN_Y * 2) / (float) DESIGN_H;
        layoutScale = Math.min(1F, Math.max(0.1F, Math.min(widthScale, heightScale)));
        originX = (width - Math.round(DESIGN_W * layoutScale)) / 2;
        originY = (height - Math.round(DESIGN_H * layoutScale)) / 2;
    }

    /**
     * Maps a design coordinate to screen pixels. sx and sy add the origin; sw and sh scale sizes
     * only.
     */
    private int sx(int x) {
        return originX + Math.round(x * layoutScale);
    }

    private int sy(int y) {
        return originY + Math.round(y * layoutScale);
    }

    /**
     * Sizes never drop below 1 pixel, so a small scale never yields an empty widget.
     */
    private int sw(int w) {
        return Math.max(1, Math.round(w * layoutScale));
    }

    private int sh(int h) {
        return Math.max(1, Math.round(h * layoutScale));
    }
}
