// Stand-in for Minecraft's Blocks: only the members the mod calls, plus a few for examples.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Blocks {
    public static final Block AIR = get("air");
    public static final Block CHEST = get("chest");
    public static final Block BARREL = get("barrel");

    private static Block get(String path) { return BuiltInRegistries.BLOCK.getValue(Identifier.withDefaultNamespace(path)); }

    private Blocks() {}
}
