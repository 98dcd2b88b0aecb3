// Stand-in for NeoForge's Capabilities: only the members the mod calls.
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.Container;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ContainerResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;

public final class Capabilities {
    public static final class Item {
        /** The item storage of a block (both halves of a double chest), null where there is none. */
        public static final BlockCapability<ResourceHandler<ItemResource>, Direction> BLOCK = new BlockCapability<>(
                Identifier.fromNamespaceAndPath("neoforge", "item_handler"),
                (level, pos, state, blockEntity, side) -> {
                    Container container = blockEntity == null ? null : state.getBlock().getContainer(level, pos, state);
                    return container == null ? null : new ContainerResourceHandler(container);
                });

        private Item() {}
    }

    private Capabilities() {}
}
