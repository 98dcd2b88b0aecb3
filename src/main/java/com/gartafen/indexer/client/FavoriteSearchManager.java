/*
 * Forwards favorite-search toggling, lookup and listing to the current IndexManager for the loaded
 * level, returning FAILED, false or an empty list when no index, level or usable stack exists.
 */
package com.gartafen.indexer.client;

import com.gartafen.indexer.index.FavoriteToggleResult;
import com.gartafen.indexer.index.IndexManager;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;

public final class FavoriteSearchManager {
	public static final int MAX_ENTRIES = 32;

	private FavoriteSearchManager() {
	}

	public static FavoriteToggleResult toggle(ItemStack stack) {
		Minecraft minecraft = Minecraft.getInstance();
		IndexManager indexManager = IndexManager.getCurrent();
		if (indexManager == null || minecraft.level == null || stack == null || stack.isEmpty()) {
			return FavoriteToggleResult.FAILED;
		}
		// The stack is copied with count 1 so the favorite does not depend on how many items were
		// hovered.
		return indexManager.toggleFavoriteSearch(stack.copyWithCount(1), minecraft.level);
	}

	public static boolean isFavorite(ItemStack stack) {
		Minecraft minecraft = Minecraft.getInstance();
		IndexManager indexManager = IndexManager.getCurrent();
		return indexManager != null && minecraft.level != null && stack != null && !stack.isEmpty() && indexManager.isFavoriteSearch(stack, minecraft.level);
	}

	public static List<ItemStack> snapshot() {
		Minecraft minecraft = Minecraft.getInstance();
		IndexManager indexManager = IndexManager.getCurrent();
		return indexManager == null || minecraft.level == null ? List.of() : indexManager.getFavoriteSearches(minecraft.level);
	}
}
