// Stand-in for Minecraft's DataComponents: only the members the mod calls.
package net.minecraft.core.component;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.component.CustomData;

public final class DataComponents {
    public static final DataComponentType<CustomData> CUSTOM_DATA = new DataComponentType<>(Identifier.withDefaultNamespace("custom_data"));

    private DataComponents() {}
}
