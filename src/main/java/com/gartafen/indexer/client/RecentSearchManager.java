package com.gartafen.indexer.client;

import com.gartafen.indexer.index.IndexManager;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;

/**
 * Accessor for the recent-search record owned by the current {@link IndexManager}; holds no state
 * of its own.
 */
public final class RecentSearchManager {
  public static final int MAX_ENTRIES = 8;

  private RecentSearchManager() {}

  /** Pushes a recent search for whatever index is current now, or no-ops. */
  public static void record(ItemStack target) {
    Minecraft mc = Minecraft.getInstance();
    IndexManager manager = IndexManager.getCurrent();
    if (manager == null || mc.level == null || target == null || target.isEmpty()) return;
    // The stored copy has count 1, and the number of entries kept is capped at MAX_ENTRIES.
    manager.recordRecentSearch(target.copyWithCount(1), mc.level, MAX_ENTRIES);
  }

  /** Snapshot of the recent searches for the current index, empty if none is open. */
  public static List<ItemStack> snapshot() {
    Minecraft mc = Minecraft.getInstance();
    IndexManager manager = IndexManager.getCurrent();
    // An empty list is returned when no index or level is present.
    return manager == null || mc.level == null ? List.of() : manager.getRecentSearches(mc.level);
  }
}
