// Stand-in for Minecraft's Item: only the members the mod calls.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class Item {
    private final Identifier id;
    private final int maxStackSize;

    public Item(Identifier id, int maxStackSize) { this.id = id; this.maxStackSize = maxStackSize; }

    /** Registry factory: tools, weapons and armour stack to 1, a few throwables and signs to 16, the rest to 64. */
    public static Item create(Identifier id) {
        String p = id.getPath();
        int max = p.matches(".*_(sword|pickaxe|axe|shovel|hoe|helmet|chestplate|leggings|boots)|bow|crossbow|shield|elytra|trident|.+_bucket") ? 1
                : p.matches("ender_pearl|snowball|egg|bucket|.*_sign") ? 16 : 64;
        return new Item(id, max);
    }

    public boolean isAir() { return id.getNamespace().equals("minecraft") && id.getPath().equals("air"); }
    public int getDefaultMaxStackSize() { return maxStackSize; }
    public String getDescriptionId() { return "item." + id.getNamespace() + "." + id.getPath(); }
    public Component getName() { return Component.translatable(getDescriptionId()); }
    public Component getName(ItemStack stack) { return getName(); }
    @Override public String toString() { return String.valueOf(BuiltInRegistries.ITEM.getKey(this)); }
}
