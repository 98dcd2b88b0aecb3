// Stand-in for Minecraft's HolderLookup: only Provider, the registry access the mod passes to codecs.
package net.minecraft.core;

import com.mojang.serialization.DynamicOps;

public interface HolderLookup {
    interface Provider {
        /** The stand-in has no data-driven registries, so the ops are used as they are. */
        default <T> DynamicOps<T> createSerializationContext(DynamicOps<T> ops) { return ops; }
    }
}
