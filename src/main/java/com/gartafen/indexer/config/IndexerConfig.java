/*
 * Declares the mod's user-facing options as ModConfigSpec values, each with a stored key, a
 * comment and a default, plus an allowed range for numbers. Every field is defined on one shared
 * builder, and SPEC is built from it last. Feature code reads current values through get();
 * WorldMarkerRenderer, for example, reads the world marker switch, distance and count on each
 * frame.
 */
package com.gartafen.indexer.config;

import com.gartafen.indexer.index.ContainerMarkerColor;
import com.gartafen.indexer.search.SearchSortMode;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class IndexerConfig {
    /**
     * Static fields initialize in source order, so every define must appear before SPEC is built
     * from this builder.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /**
     * Default 24 blocks, allowed from 1 to 128.
     */
    public static final ModConfigSpec.IntValue SEARCH_RADIUS = BUILDER
            .comment("Maximum distance (in blocks) to search for indexed containers.")
            .defineInRange("searchRadius", 24, 1, 128);

    public static final ModConfigSpec.IntValue MAX_RESULTS = BUILDER
            .comment("Maximum number of containers to highlight at once.")
            .defineInRange("maxResults", 8, 1, 64);

    public static final ModConfigSpec.IntValue HIGHLIGHT_DURATION = BUILDER
            .comment("Duration in seconds that particles remain visible.")
            .defineInRange("highlightDuration", 6, 1, 30);

    /**
     * 0 disables the cooldown; the maximum is 30 seconds.
     */
    public static final ModConfigSpec.IntValue SEARCH_COOLDOWN = BUILDER
            .comment("Cooldown in seconds between searches.")
            .defineInRange("searchCooldown", 1, 0, 30);

    public static final ModConfigSpec.DoubleValue SOUND_VOLUME = BUILDER
            .comment("Volume of the search result sound (0.0 = silent, 1.0 = full).")
            .defineInRange("soundVolume", 0.5, 0.0, 1.0);

    /**
     * The enum constant names are what the config stores, so renaming a constant changes the
     * accepted config values.
     */
    public static final ModConfigSpec.EnumValue<MatchModeConfig> MATCH_MODE = BUILDER
            .comment("Item matching mode: STRICT_ITEM (match including NBT) or IGNORE_NBT (item ID only).")
            .defineEnum("matchMode", MatchModeConfig.STRICT_ITEM);

    public static final ModConfigSpec.EnumValue<SearchSortMode> SEARCH_SORT_MODE = BUILDER
            .comment("Search result ordering: nearest distance or highest matching item count.")
            .defineEnum("searchSortMode", SearchSortMode.DISTANCE);

    public static final ModConfigSpec.BooleanValue HUD_ENABLED = BUILDER
            .comment("Show a short summary after a successful search.")
            .define("hudEnabled", true);

    public static final ModConfigSpec.IntValue SEARCH_RESULTS_HUD_MAX_ENTRIES = BUILDER
            .comment("Maximum number of container rows shown in the search results HUD.")
            .defineInRange("searchResultsHudMaxEntries", 5, 3, 10);

    public static final ModConfigSpec.BooleanValue RADIAL_MENU_ENABLED = BUILDER
            .comment("Enable the X hold radial menu overlay.")
            .define("enableRadialMenu", true);

    /**
     * Default 280 ms, allowed from 150 to 800 ms.
     */
    public static final ModConfigSpec.IntValue RADIAL_HOLD_MILLISECONDS = BUILDER
            .comment("Milliseconds X must be held before the radial menu opens.")
            .defineInRange("radialHoldMilliseconds", 280, 150, 800);

    public static final ModConfigSpec.EnumValue<HudPosition> HUD_POSITION = BUILDER
            .comment("Screen corner used for the search result HUD.")
            .defineEnum("hudPosition", HudPosition.TOP_RIGHT);

    /**
     * Only the three levels 1, 2 and 3 are accepted, defaulting to 2.
     */
    public static final ModConfigSpec.IntValue PARTICLE_DENSITY = BUILDER
            .comment("Highlight particle density: 1 = low, 2 = normal, 3 = high.")
            .defineInRange("particleDensity", 2, 1, 3);

    public static final ModConfigSpec.BooleanValue INDEX_UPDATE_FEEDBACK = BUILDER
            .comment("Show a short message after a container index is updated.")
            .define("indexUpdateFeedback", false);

    public static final ModConfigSpec.BooleanValue NEARBY_STOCK_INFO = BUILDER
            .comment("Show nearby indexed stock in item tooltips while holding Control.")
            .define("nearbyStockInfo", true);

    public static final ModConfigSpec.BooleanValue CONTAINER_CAPACITY = BUILDER
            .comment("Show a subtle container capacity indicator while holding Control.")
            .define("containerCapacity", true);

    public static final ModConfigSpec.BooleanValue QUICK_DEPOSIT = BUILDER
            .comment("Enable Control + right click quick deposit and its destination preview.")
            .define("quickDeposit", true);

    public static final ModConfigSpec.IntValue AUTO_DEPOSIT_RADIUS = BUILDER
            .comment("Maximum distance (in blocks) used by quick deposit.")
            .defineInRange("autoDepositRadius", 24, 1, 128);

    /**
     * The default of 4 ticks is 0.2 seconds at 20 ticks per second.
     */
    public static final ModConfigSpec.IntValue AUTO_DEPOSIT_COOLDOWN_TICKS = BUILDER
            .comment("Personal quick-deposit cooldown in ticks (0 to 100 ticks / 0 to 5 seconds).")
            .defineInRange("autoDepositCooldownTicks", 4, 0, 100);

    public static final ModConfigSpec.BooleanValue DEPOSIT_SUCCESS_FEEDBACK = BUILDER
            .comment("Show a message after items are deposited successfully.")
            .define("depositSuccessFeedback", true);

    public static final ModConfigSpec.BooleanValue DEPOSIT_FAILURE_FEEDBACK = BUILDER
            .comment("Show a message when quick deposit cannot move the selected item.")
            .define("depositFailureFeedback", true);

    /**
     * Slot highlight colors use the same ContainerMarkerColor enum as container markers.
     */
    public static final ModConfigSpec.EnumValue<ContainerMarkerColor> AVAILABLE_SLOT_COLOR = BUILDER
            .comment("Color used for container slots that can accept the hovered item.")
            .defineEnum("availableSlotColor", ContainerMarkerColor.GREEN);

    public static final ModConfigSpec.EnumValue<ContainerMarkerColor> LANDING_SLOT_COLOR = BUILDER
            .comment("Color used for slots predicted to receive the hovered item.")
            .defineEnum("landingSlotColor", ContainerMarkerColor.YELLOW);

    public static final ModConfigSpec.BooleanValue CHECKLIST_ENABLED = BUILDER
            .comment("Enable the lightweight material checklist.")
            .define("checklistEnabled", true);

    public static final ModConfigSpec.BooleanValue CONTAINER_NOTES_ENABLED = BUILDER
            .comment("Enable local container labels and categories.")
            .define("containerNotesEnabled", true);

    public static final ModConfigSpec.BooleanValue WORLD_MARKERS_ENABLED = BUILDER
            .comment("Show colored world outlines around manually marked containers.")
            .define("worldMarkersEnabled", true);

    /**
     * Serves as both the index query radius and the fade distance in WorldMarkerRenderer; the
     * minimum of 4 keeps it well above the divisor guard there.
     */
    public static final ModConfigSpec.IntValue WORLD_MARKER_DISTANCE = BUILDER
            .comment("Maximum distance (in blocks) at which marked container outlines are shown.")
            .defineInRange("worldMarkerDistance", 32, 4, 128);

    /**
     * Counts outlines actually drawn after double chests are merged and off-screen boxes are
     * skipped.
     */
    public static final ModConfigSpec.IntValue MAX_WORLD_MARKERS = BUILDER
            .comment("Maximum number of marked container outlines shown at once.")
            .defineInRange("maxWorldMarkers", 24, 1, 128);

    public static final ModConfigSpec.BooleanValue SHOW_AVAILABLE_SLOT_HIGHLIGHTS = BUILDER
            .comment("Show outlines on every container slot that can accept the hovered item.")
            .define("showAvailableSlotHighlights", true);

    public static final ModConfigSpec.BooleanValue SHOW_LANDING_SLOT_HIGHLIGHTS = BUILDER
            .comment("Show outlines on slots predicted to receive the hovered item first.")
            .define("showLandingSlotHighlights", true);

    /**
     * Must stay below every define, since building earlier would leave the later options out of
     * the spec.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    /**
     * STRICT_ITEM is described as matching including NBT, and IGNORE_NBT as matching by item id
     * only.
     */
    public enum MatchModeConfig {
        STRICT_ITEM, IGNORE_NBT
    }

    /**
     * Only the two top corners are offered for the HUD.
     */
    public enum HudPosition {
        TOP_LEFT, TOP_RIGHT
    }

    private IndexerConfig() {}
}
