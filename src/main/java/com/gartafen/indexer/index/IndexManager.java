package com.gartafen.indexer.index;

import com.gartafen.indexer.checklist.ChecklistEntry;
import com.gartafen.indexer.checklist.ChecklistManager;
import com.gartafen.indexer.match.ItemMatcher;
import com.gartafen.indexer.match.MatchMode;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Container registry. Persistence is per-dimension through
 * {@link #saveDimension(Level)}. Search-time pruning saves immediately
 * only when it actually removes stale entries.
 */
public class IndexManager {
    private static final ConcurrentMap<String, IndexManager> INSTANCES = new ConcurrentHashMap<>();

    private final String serverId;
    private final ConcurrentMap<String, IndexData> dimensionIndices = new ConcurrentHashMap<>();
    private final IndexStore store;
    private List<ChecklistEntry> checklist;
    private List<IndexedItem> recentSearches;
    private List<ItemStack> favoriteSearches;

    private IndexManager(String serverId, String legacyServerId) {
        this.serverId = serverId;
        this.store = new IndexStore(serverId, legacyServerId);
    }

    /** Return (or create) the IndexManager for a given server context. */
    public static IndexManager getOrCreate(String serverId) {
        // An instance made here first gets no legacy id and keeps it, because computeIfAbsent
        // never rebuilds an existing entry, even if getCurrent later computes a legacy id for the
        // same key.
        return INSTANCES.computeIfAbsent(serverId,
                id -> new IndexManager(id, null));
    }

    /** Get the IndexManager for the current Minecraft client session. */
    public static IndexManager getCurrent() {
        Minecraft mc = Minecraft.getInstance();
        // Returns null outside a world, so callers must check the result.
        if (mc.player == null || mc.level == null) {
            return null;
        }

        String serverId;
        String legacyServerId = null;
        if (mc.getCurrentServer() != null) {
            serverId = mc.getCurrentServer().ip;
        } else if (mc.isLocalServer() && mc.getSingleplayerServer() != null) {
            // The path is normalized so that getFileName returns the world folder itself. It
            // returns null only for a root path, which falls back to the level name.
            Path worldPath = mc.getSingleplayerServer().getWorldPath(LevelResource.ROOT).toAbsolutePath().normalize();
            Path folderName = worldPath.getFileName();
            serverId = folderName == null ? mc.getSingleplayerServer().getWorldData().getLevelName() : folderName.toString();
            legacyServerId = mc.getSingleplayerServer().getWorldData().getLevelName();
        } else {
            // With no server or local world, the key is the dimension id with ':' swapped for '_',
            // so "minecraft:overworld" becomes "minecraft_overworld".
            serverId = mc.level.dimension().identifier().toString().replace(":", "_");
        }
        // An effectively final copy, because legacyServerId is reassigned above and so cannot be
        // captured by the lambda.
        String legacyId = legacyServerId;
        return INSTANCES.computeIfAbsent(serverId,
                id -> new IndexManager(id, legacyId));
    }

    /** Drop all cached IndexManagers. */
    public static void reset() {
        INSTANCES.clear();
    }
    // Data access

    /** Return a dimension's in-memory map, loading it from disk on first access. */
    private IndexData getOrLoadDimension(String dimensionId) {
        // The disk load runs at most once per dimension; later calls reuse the map in memory.
        return dimensionIndices.computeIfAbsent(dimensionId, dim -> {
            IndexData loaded = store.load(dim);
            IndexLog.LOGGER.debug(
                    "Loaded index for dimension {} ({} entries)", dim, loaded.size());
            return loaded;
        });
    }
    // Containers

    /**
     * Index or update a container at the given position, keeping any existing metadata.
     *
     * @param pos       block position
     * @param level     current level
     * @param inventory container inventory
     */
    public void indexContainer(BlockPos pos, Level level, List<ItemStack> inventory) {
        String dimensionId = dimensionId(level);
        IndexData data = getOrLoadDimension(dimensionId);
        long now = System.currentTimeMillis();

        BlockState blockState = level.getBlockState(pos);
        ContainerEntry entry = ContainerEntry.fromBlockState(pos, blockState, inventory, now, level.registryAccess());
        // A rescan replaces the contents but carries over label, category, marker color and world
        // mark. Without this, reopening a container would wipe what the user set.
        ContainerEntry previous = data.get(pos);
        if (previous != null) {
            entry = entry.withMetadata(previous.label(), previous.category(), previous.markerColor(), previous.worldMarked());
        }
        // Nothing is written to disk here; the change persists only on a later save of this
        // dimension.
        data.put(pos, entry);
    }

    /**
     * Search indexed containers within the given radius.
     *
     * @param center      player position
     * @param level       the level to search in
     * @param radius      search radius
     * @param target      items to search for
     * @param mode        matching mode
     * @return matching containers
     */
    public List<ContainerEntry> search(BlockPos center, Level level, int radius, ItemStack target, MatchMode mode) {
        String dimensionId = dimensionId(level);
        IndexData data = getOrLoadDimension(dimensionId);
        IndexData.QueryResult queryResult = data.getEntriesInRadius(level, center, radius);
        // Writes only when the radius query removed stale entries.
        if (queryResult.pruned()) {
            store.save(dimensionId, data, level.registryAccess());
        }
        return ItemMatcher.findMatches(target, queryResult.entries(), mode, level.registryAccess());
    }

    /** Persist one dimension if its index has been loaded. */
    public void saveDimension(Level level) {
        String dimensionId = dimensionId(level);
        // Uses get rather than getOrLoadDimension, so saving never reads a dimension from disk
        // just to write it back; an unloaded dimension has nothing to save.
        IndexData data = dimensionIndices.get(dimensionId);
        if (data != null) {
            store.save(dimensionId, data, level.registryAccess());
        }
    }

    /** Remove loaded entries that are no longer valid, saving when anything was removed. */
    public int pruneLoadedInvalid(Level level) {
        String dimensionId = dimensionId(level);
        IndexData data = getOrLoadDimension(dimensionId);
        int removed = data.pruneLoadedInvalid(level);
        if (removed > 0) {
            store.save(dimensionId, data, level.registryAccess());
        }
        return removed;
    }

    /** Remove every container entry in the current dimension. */
    public int clearDimension(Level level) {
        String dimensionId = dimensionId(level);
        IndexData data = getOrLoadDimension(dimensionId);
        // Counted before clearing. The empty index is still saved so that the file on disk is
        // emptied too.
        int removed = data.size();
        data.clear();
        store.save(dimensionId, data, level.registryAccess());
        return removed;
    }

    /** Return all currently indexed containers in the level's dimension. */
    public List<ContainerEntry> getIndexedContainers(Level level) {
        return getOrLoadDimension(dimensionId(level)).getAllEntries();
    }

    /** Return a single indexed container, if present. */
    public ContainerEntry getContainer(BlockPos pos, Level level) {
        return getOrLoadDimension(dimensionId(level)).get(pos);
    }

    /** Update persisted metadata for a container without rescanning its contents. */
    public void updateContainerMetadata(BlockPos pos, Level level, String label, ContainerCategory category, ContainerMarkerColor markerColor, boolean worldMarked) {
        IndexData data = getOrLoadDimension(dimensionId(level));
        ContainerEntry entry = data.get(pos);
        if (entry != null) {
            data.put(pos, entry.withMetadata(label, category, markerColor, worldMarked));
            // Saves only when the position is already indexed; an unknown position changes
            // nothing.
            store.save(dimensionId(level), data, level.registryAccess());
        }
    }

    /** Return marked containers within the given radius. */
    public List<ContainerEntry> getMarkedContainers(BlockPos center, Level level, int radius) {
        String dimensionId = dimensionId(level);
        IndexData data = getOrLoadDimension(dimensionId);
        IndexData.QueryResult queryResult = data.getEntriesInRadius(level, center, radius);
        if (queryResult.pruned()) {
            store.save(dimensionId, data, level.registryAccess());
        }
        return queryResult.entries().stream()
                .filter(ContainerEntry::worldMarked)
                .toList();
    }

    /** Count known matches for the target after pruning invalid loaded entries. */
    public long countKnown(ItemStack target, Level level) {
        String dimensionId = dimensionId(level);
        IndexData data = getOrLoadDimension(dimensionId);
        // Pruning runs before counting so stale entries are not included in the total.
        int removed = data.pruneLoadedInvalid(level);
        if (removed > 0) {
            store.save(dimensionId, data, level.registryAccess());
        }
        return data.countKnown(target, level.registryAccess());
    }

    // Checklist

    /** Return the counted checklist for this server. */
    public List<ChecklistEntry> getChecklist() {
        if (checklist == null) {
            checklist = new ArrayList<>(store.loadChecklist());
        }
        // An unmodifiable copy, so callers cannot edit the cached list without going through the
        // saving methods.
        return List.copyOf(checklist);
    }

    /** Add or merge one target to the checklist, capped at eight entries. */
    public boolean addChecklistItem(ItemStack stack, int target, Level level) {
        if (checklist == null) {
            checklist = new ArrayList<>(store.loadChecklist());
        }

        // Decoded entries that come back empty never merge. A match adds to the existing target,
        // so 16 plus 8 gives 24, and this merge happens even when the list is full.
        for (int i = 0; i < checklist.size(); i++) {
            ItemStack existing = checklist.get(i).toStack(level.registryAccess());
            if (!existing.isEmpty() && ItemStack.isSameItemSameComponents(existing, stack)) {
                checklist.set(i, checklist.get(i).withTargetCount(checklist.get(i).targetCount() + target));
                store.saveChecklist(checklist, level.registryAccess());
                return true;
            }
        }

        // The cap of eight applies only to new items.
        if (checklist.size() >= ChecklistManager.MAX_ENTRIES) {
            return false;
        }
        checklist.add(ChecklistEntry.fromStack(stack, target, level.registryAccess()));
        store.saveChecklist(checklist, level.registryAccess());
        return true;
    }

    /** Adjust a checklist target count by the given delta. */
    public void changeChecklistTarget(int index, int delta, Level level) {
        if (checklist == null) {
            checklist = new ArrayList<>(store.loadChecklist());
        }
        // Out-of-range indexes are ignored and nothing is saved.
        if (index >= 0 && index < checklist.size()) {
            ChecklistEntry entry = checklist.get(index);
            // The delta is applied here without bounds, so negative results are left to
            // withTargetCount.
            checklist.set(index, entry.withTargetCount(entry.targetCount() + delta));
            store.saveChecklist(checklist, level.registryAccess());
        }
    }

    /** Remove one checklist item. */
    public void removeChecklistItem(int index, Level level) {
        if (checklist == null) {
            checklist = new ArrayList<>(store.loadChecklist());
        }
        if (index >= 0 && index < checklist.size()) {
            checklist.remove(index);
            store.saveChecklist(checklist, level.registryAccess());
        }
    }

    // Recent searches

    /** Return recent search targets in newest-first order. */
    public List<ItemStack> getRecentSearches(Level level) {
        if (recentSearches == null) {
            recentSearches = new ArrayList<>(store.loadRecentSearches());
        }
        // Entries that decode to empty are hidden from the result but stay in the stored list.
        return recentSearches.stream()
                .map(entry -> entry.toStack(level.registryAccess()).copyWithCount(1))
                .filter(stack -> !stack.isEmpty())
                .toList();
    }

    /** Store one search target as the newest recent search. */
    public void recordRecentSearch(ItemStack stack, Level level, int limit) {
        if (stack == null || stack.isEmpty()) {
            return;
        }
        if (recentSearches == null) {
            recentSearches = new ArrayList<>(store.loadRecentSearches());
        }

        // Count is forced to 1 so that stacks differing only in size are treated as one search.
        ItemStack normalized = stack.copyWithCount(1);
        // Any earlier copy is removed before inserting at the front, so an item appears once, at
        // its newest position.
        recentSearches.removeIf(entry -> {
            ItemStack existing = entry.toStack(level.registryAccess());
            return !existing.isEmpty() && ItemStack.isSameItemSameComponents(existing, normalized);
        });
        recentSearches.add(0, IndexedItem.fromStack(normalized, level.registryAccess()));

        // Trims the oldest entries from the end. With limit 5 and 5 stored, a new distinct item
        // makes 6 and the last one is dropped; a limit of 0 or less empties the list.
        while (recentSearches.size() > limit) {
            recentSearches.remove(recentSearches.size() - 1);
        }
        store.saveRecentSearches(recentSearches, level.registryAccess());
    }

    // Favorite searches

    private void loadFavorites(Level level) {
        // Loads once per manager. Empty stacks and duplicates by item and components are dropped
        // while loading.
        if (favoriteSearches != null) {
            return;
        }
        favoriteSearches = new ArrayList<>();
        for (IndexedItem entry : store.loadFavoriteSearches()) {
            ItemStack stack = entry.toStack(level.registryAccess()).copyWithCount(1);
            if (!stack.isEmpty() && favoriteSearches.stream().noneMatch(existing -> ItemStack.isSameItemSameComponents(existing, stack))) {
                favoriteSearches.add(stack);
            }
        }
    }

    /** Return pinned searches in stored order. */
    public List<ItemStack> getFavoriteSearches(Level level) {
        loadFavorites(level);
        // Returns fresh copies, so callers cannot change the cached stacks.
        return favoriteSearches.stream().map(stack -> stack.copyWithCount(1)).toList();
    }

    /** Return whether this target is pinned. */
    public boolean isFavoriteSearch(ItemStack stack, Level level) {
        if (stack == null || stack.isEmpty()) {
            return false;
        }
        loadFavorites(level);
        return favoriteSearches.stream().anyMatch(existing -> ItemStack.isSameItemSameComponents(existing, stack));
    }

    /** Toggle one pinned search target and report the outcome. */
    public FavoriteToggleResult toggleFavoriteSearch(ItemStack stack, Level level) {
        if (stack == null || stack.isEmpty()) {
            return FavoriteToggleResult.FAILED;
        }
        loadFavorites(level);
        return FavoriteEntries.toggle(
                favoriteSearches,
                stack.copyWithCount(1),
                ItemStack::isSameItemSameComponents,
                next -> {
                    try {
                        List<IndexedItem> encoded = next.stream()
                                .map(item -> IndexedItem.fromStack(item, level.registryAccess()))
                                .toList();
                        // Any exception while encoding or saving is logged and reported to toggle
                        // as a failed save.
                        return store.saveFavoriteSearches(encoded, level.registryAccess());
                    } catch (Exception e) {
                        IndexLog.LOGGER.warn("Failed to update favorite searches: {}", e.getMessage());
                        return false;
                    }
                }
        );
    }

    // Helpers

    private static String dimensionId(Level level) {
        return level.dimension().identifier().toString();
    }
}
