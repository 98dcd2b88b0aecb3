// Stand-in for Minecraft's Items: only the members the mod calls, plus a few for examples.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Items {
    public static final Item AIR = get("air");
    public static final Item COMPASS = get("compass");
    public static final Item RECOVERY_COMPASS = get("recovery_compass");
    public static final Item PAPER = get("paper");
    public static final Item BOOK = get("book");
    public static final Item NAME_TAG = get("name_tag");
    public static final Item COMPARATOR = get("comparator");
    public static final Item IRON_INGOT = get("iron_ingot");

    /**
     * Only looks the item up here, while Minecraft's Items registers each one.
     */
    private static Item get(String path) { return BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace(path)); }

    private Items() {}
}
