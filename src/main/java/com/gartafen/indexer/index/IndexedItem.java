/*
 * Holds one indexed item stack and converts it between live ItemStacks and the SNBT text stored by
 * IndexStore. fromStack encodes through ItemStack.CODEC; toStack decodes that text, or for legacy
 * records rebuilds a stack from id, count and custom data. serializedStack turns either kind into
 * text for saving, which moves legacy records to the newer format.
 */
package com.gartafen.indexer.index;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Full item-stack identity tracked by the index. {@code itemId} is retained as a stable
 * search key; {@code stackData} stores the encoded item stack as an SNBT string.
 *
 * <p>{@code legacyCustomData} holds custom data read from the older nbt-based save format,
 * used only when no {@code stackData} is present.</p>
 */
public record IndexedItem(String itemId, int count, String stackData, CompoundTag legacyCustomData) {

    private static final Logger LOGGER = LoggerFactory.getLogger("ContainerIndexer/IndexedItem");

    /**
     * The encoded tag carries the whole stack; itemId and count are copied out beside it for
     * searching.
     */
    public static IndexedItem fromStack(ItemStack stack, HolderLookup.Provider registries) {
        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        CompoundTag serialized = serialize(stack, registries);
        return new IndexedItem(id.toString(), stack.getCount(), serialized.toString(), null);
    }

    public static IndexedItem fromLegacy(String itemId, int count, CompoundTag customData) {
        return new IndexedItem(itemId, count, null, customData);
    }

    public ItemStack toStack(HolderLookup.Provider registries) {
        // Decoding either fails with an exception, which is logged, or yields an empty result;
        // both give ItemStack.EMPTY.
        if (stackData != null && !stackData.isBlank()) {
            try {
                CompoundTag tag = TagParser.parseCompoundFully(stackData);
                return ItemStack.CODEC.parse(registries.createSerializationContext(NbtOps.INSTANCE), tag)
                        .result()
                        .orElse(ItemStack.EMPTY);
            } catch (Exception e) {
                LOGGER.warn("Failed to decode indexed stack {}: {}", itemId, e.getMessage());
                return ItemStack.EMPTY;
            }
        }

        // Legacy path: stackData is absent or blank, so the stack is rebuilt from the id and
        // count, with custom data attached only when the tag is non-empty.
        try {
            Identifier id = Identifier.parse(itemId);
            Item item = BuiltInRegistries.ITEM.getValue(id);
            ItemStack stack = new ItemStack(item, count);
            if (legacyCustomData != null && !legacyCustomData.isEmpty()) {
                stack.set(DataComponents.CUSTOM_DATA, CustomData.of(legacyCustomData));
            }
            return stack;
        } catch (Exception e) {
            LOGGER.warn("Failed to rebuild legacy indexed stack {}: {}", itemId, e.getMessage());
            return ItemStack.EMPTY;
        }
    }

    public String serializedStack(HolderLookup.Provider registries) {
        // Existing text is returned as is, without decoding and re-encoding it.
        if (stackData != null && !stackData.isBlank()) return stackData;
        ItemStack stack = toStack(registries);
        // Null tells IndexStore to omit the "stack" field; otherwise the rebuilt legacy stack is
        // encoded into the newer format.
        return stack.isEmpty() ? null : serialize(stack, registries).toString();
    }

    /**
     * An encoding failure or a non-compound result falls back to an empty CompoundTag instead of
     * throwing.
     */
    private static CompoundTag serialize(ItemStack stack, HolderLookup.Provider registries) {
        return ItemStack.CODEC.encodeStart(
                        registries.createSerializationContext(NbtOps.INSTANCE), stack)
                .result()
                .filter(CompoundTag.class::isInstance)
                .map(CompoundTag.class::cast)
                .orElseGet(CompoundTag::new);
    }
}
