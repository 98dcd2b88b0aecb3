/*
 * Lists the radial menu's actions, each with a translation key and an icon, and maps a pointer
 * offset from the menu centre to one of six equal sectors. label and isAvailable read a
 * RadialContext, and the world-marker label changes with the current marker state. Sectors follow
 * declaration order, starting with the first action centred straight up.
 */
package com.gartafen.indexer.client;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public enum RadialAction {
    SEARCH("search", Items.COMPASS),
    ADD_TO_CHECKLIST("add_to_checklist", Items.PAPER),
    OPEN_CHECKLIST("open_checklist", Items.BOOK),
    EDIT_CONTAINER_NOTE("edit_container_note", Items.NAME_TAG),
    TOGGLE_WORLD_MARKER("toggle_world_marker", Items.RECOVERY_COMPASS),
    OPEN_SETTINGS("open_settings", Items.COMPARATOR);

    public static final int COUNT = values().length;

    private static final double FULL_TURN = Math.PI * 2.0;
    /**
     * With six constants this is π/3, or 60 degrees per sector.
     */
    private static final double SECTOR = FULL_TURN / COUNT;
    /**
     * Offsets closer than 32 units to the centre select nothing and return null.
     */
    private static final double DEAD_ZONE = 32.0;

    private final String translationKey;
    private final ItemStack icon;

    RadialAction(String translationKey, Item icon) {
        this.translationKey = translationKey;
        // The stack is built once per constant, and icon() returns that same instance to every
        // caller.
        this.icon = new ItemStack(icon);
    }

    public Component label(RadialContext context) {
        if (this == TOGGLE_WORLD_MARKER) {
            return Component.translatable(context.worldMarked()
                ? "radial.containerindexer.action.disable_world_marker"
                : "radial.containerindexer.action.enable_world_marker");
        }

        return Component.translatable("radial.containerindexer.action." + translationKey);
    }

    public ItemStack icon() {
        return this.icon;
    }

    public boolean isAvailable(RadialContext context, ItemStack selectedTarget) {
        return switch (this) {
            // SEARCH needs only a non-empty target. ADD_TO_CHECKLIST also needs the checklist
            // enabled.
            case SEARCH, ADD_TO_CHECKLIST -> selectedTarget != null && !selectedTarget.isEmpty()
                && (this != ADD_TO_CHECKLIST || context.checklistEnabled());
            case OPEN_CHECKLIST -> context.canOpenGui() && context.checklistEnabled();
            case EDIT_CONTAINER_NOTE -> context.containerPos() != null && context.notesEnabled();
            case TOGGLE_WORLD_MARKER -> context.containerPos() != null && context.indexedContainer();
            case OPEN_SETTINGS -> context.canOpenGui();
        };
    }

    public static RadialAction fromVector(double dx, double dy) {
        if (dx * dx + dy * dy < DEAD_ZONE * DEAD_ZONE) {
            return null;
        }

        // Rotate so the first sector is centred at the top
        double angle = Math.atan2(dy, dx) + Math.PI / 2.0 + SECTOR / 2.0;
        // The double modulo moves negative angles into [0, 2π). For dx 0, dy -40 the angle is π/6,
        // giving index 0, SEARCH. For dx 40, dy 0 it is 2π/3, giving index 2, OPEN_CHECKLIST.
        angle = (angle % FULL_TURN + FULL_TURN) % FULL_TURN;
        // The % COUNT keeps the index in range if floor ever reaches COUNT at exactly one full
        // turn.
        int index = (int) Math.floor(angle / SECTOR) % COUNT;
        return values()[index];
    }
}
