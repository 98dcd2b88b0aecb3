// Stand-in for Minecraft's ItemStack: only the members the mod calls.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.component.CustomData;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);
    /** Encodes as {id:"ns:path",count:N,components:{"minecraft:custom_data":{...}}}. */
    public static final Codec<ItemStack> CODEC = CompoundTag.CODEC.xmap(ItemStack::fromTag, ItemStack::toTag);
    /** Writes a var-int count (0 for empty), then the item id and the custom data as SNBT ("" for none). */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = StreamCodec.of(ItemStack::write, ItemStack::read);

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    public ItemStack(Item item) { this(item, 1); }
    public ItemStack(Item item, int count) { this.item = item; this.count = count; }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public boolean is(Item other) { return getItem() == other; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int count) { if (this != EMPTY) this.count = count; }
    public void grow(int n) { setCount(count + n); }
    public void shrink(int n) { setCount(count - n); }
    public boolean isEmpty() { return item == null || item.isAir() || count <= 0; }
    public int getMaxStackSize() { return getItem().getDefaultMaxStackSize(); }

    public ItemStack copy() { return copyWithCount(getCount()); }

    public ItemStack copyWithCount(int n) {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, n);
        copy.components.putAll(components);
        return copy;
    }

    public ItemStack split(int n) {
        ItemStack part = copyWithCount(Math.min(n, getCount()));
        shrink(part.getCount());
        return part;
    }

    /**
     * Holds only components set on this stack, while Minecraft's get also returns the item's
     * default components.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) { return (T) components.get(type); }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<T> type, T value) {
        if (this == EMPTY) return null;
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    /**
     * Ignores any custom name here, while Minecraft shows it in place of the item name.
     */
    public Component getHoverName() { return getItem().getName(this); }
    /**
     * Plain text here, while Minecraft also colours it by rarity and adds a hover tooltip.
     */
    public Component getDisplayName() { return Component.literal("[" + getHoverName().getString() + "]"); }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (a.isEmpty() || b.isEmpty()) return a.isEmpty() && b.isEmpty();
        return a.item == b.item && a.components.equals(b.components);
    }

    @Override public String toString() { return getCount() + " " + getItem(); }

    private static ItemStack fromTag(CompoundTag tag) {
        Identifier id = Identifier.tryParse(tag.getStringOr("id", ""));
        int count = tag.getIntOr("count", 1);
        if (id == null || count <= 0) return EMPTY;
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.getValue(id), count);
        CompoundTag custom = tag.getCompoundOrEmpty("components").getCompoundOrEmpty(DataComponents.CUSTOM_DATA.toString());
        if (!custom.isEmpty()) stack.set(DataComponents.CUSTOM_DATA, CustomData.of(custom));
        return stack;
    }

    private static CompoundTag toTag(ItemStack stack) {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
        tag.putInt("count", stack.getCount());
        CustomData custom = stack.get(DataComponents.CUSTOM_DATA);
        if (custom != null && !custom.isEmpty()) {
            CompoundTag components = new CompoundTag();
            components.put(DataComponents.CUSTOM_DATA.toString(), custom.copyTag());
            tag.put("components", components);
        }
        return tag;
    }

    private static void write(RegistryFriendlyByteBuf buf, ItemStack stack) {
        buf.writeVarInt(stack.getCount());
        if (stack.isEmpty()) return;
        buf.writeUtf(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
        CustomData custom = stack.get(DataComponents.CUSTOM_DATA);
        buf.writeUtf(custom == null || custom.isEmpty() ? "" : custom.copyTag().toString());
    }

    private static ItemStack read(RegistryFriendlyByteBuf buf) {
        int count = buf.readVarInt();
        if (count <= 0) return EMPTY;
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(buf.readUtf())), count);
        String snbt = buf.readUtf();
        if (!snbt.isEmpty()) {
            try {
                stack.set(DataComponents.CUSTOM_DATA, CustomData.of(TagParser.parseCompoundFully(snbt)));
            } catch (Exception e) {
                throw new IllegalArgumentException("Bad custom data: " + snbt, e);
            }
        }
        return stack;
    }
}
