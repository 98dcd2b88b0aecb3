package com.gartafen.indexer.match;

import net.minecraft.world.item.ItemStack;

public enum MatchMode {
    STRICT_ITEM,
    IGNORE_NBT;

    /**
     * Checks if two item stacks match under current mode.
     */
    public boolean matches(ItemStack target, ItemStack inventoryStack) {
        // Neither mode compares counts. STRICT_ITEM also requires equal data components, while
        // IGNORE_NBT matches any stack of the same item.
        return switch (this) {
            case STRICT_ITEM -> ItemStack.isSameItemSameComponents(target, inventoryStack);
            case IGNORE_NBT -> target.is(inventoryStack.getItem());
        };
    }
}
