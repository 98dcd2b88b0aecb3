/*
 * Persists the server-wide container index: one entry per block position, with its contents and
 * the players who discovered it. Entries are keyed by position and also grouped into per-chunk
 * sets, which within uses to scan only chunks that overlap a search radius. putDiscovered and
 * updateContents both go through putInternal, which marks the data dirty; load uses putLoaded,
 * which does not. The codec maps the whole object to and from a CompoundTag through load and save.
 */
package com.gartafen.indexer.server;

import com.gartafen.indexer.index.ContainerCategory;
import com.gartafen.indexer.index.ContainerEntry;
import com.gartafen.indexer.index.ContainerMarkerColor;
import com.gartafen.indexer.index.IndexedItem;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class SharedIndexSavedData extends SavedData {
    public static final String FILE_NAME = "containerindexer_shared_index_26_1";

    public record Discoverer(UUID playerId, String playerName, String teamName) {
    }

    public record SharedEntry(ContainerEntry container, Map<UUID, Discoverer> discoverers) {
        public SharedEntry {
            // The discoverer map is copied into an unmodifiable map, so later changes to the
            // caller's map do not reach the entry.
            discoverers = Map.copyOf(discoverers);
        }
    }

    /**
     * The primary store; every key here also appears in the chunk set for its chunk.
     */
    private final Map<BlockPos, SharedEntry> containers = new HashMap<>();
    /**
     * Maps packed chunk coordinates to the positions in that chunk; empty sets are removed.
     */
    private final Map<Long, Set<BlockPos>> chunkBuckets = new HashMap<>();

    public static SharedIndexSavedData create() {
        return new SharedIndexSavedData();
    }

    /**
     * The factory builds empty data when nothing is stored yet, and the codec is built from the
     * level's registries.
     */
    public static final SavedDataType<SharedIndexSavedData> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("containerindexer", FILE_NAME),
            level -> create(),
            level -> codec(level.registryAccess()));

    private static Codec<SharedIndexSavedData> codec(HolderLookup.Provider registries) {
        return CompoundTag.CODEC.xmap(
                tag -> load(tag, registries),
                data -> data.save(new CompoundTag(), registries));
    }

    public static SharedIndexSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        SharedIndexSavedData data = create();
        // Missing lists read as empty, so a tag without Containers yields empty data.
        ListTag entries = tag.getListOrEmpty("Containers");
        for (int i = 0; i < entries.size(); i++) {
            CompoundTag containerTag = entries.getCompoundOrEmpty(i);
            BlockPos pos = BlockPos.of(containerTag.getLongOr("Pos", 0L));
            ListTag itemTags = containerTag.getListOrEmpty("Items");
            ArrayList<IndexedItem> items = new ArrayList<>(itemTags.size());
            for (int j = 0; j < itemTags.size(); j++) {
                // Items that fail to decode become empty and are dropped, so one bad item does not
                // fail the whole load.
                ItemStack stack = ItemStack.CODEC.parse(
                        registries.createSerializationContext(NbtOps.INSTANCE),
                        itemTags.getCompoundOrEmpty(j)).result().orElse(ItemStack.EMPTY);
                if (!stack.isEmpty()) {
                    items.add(IndexedItem.fromStack(stack, registries));
                }
            }
            Map<UUID, Discoverer> discoverers = new HashMap<>();
            ListTag discovererTags = containerTag.getListOrEmpty("Discoverers");
            for (int j = 0; j < discovererTags.size(); j++) {
                CompoundTag discovererTag = discovererTags.getCompoundOrEmpty(j);
                // Discoverers whose Id is missing or is not a valid UUID are skipped.
                try {
                    UUID id = UUID.fromString(discovererTag.getStringOr("Id", ""));
                    discoverers.put(id, new Discoverer(
                            id,
                            discovererTag.getStringOr("Name", ""),
                            discovererTag.getStringOr("Team", "")));
                } catch (IllegalArgumentException ignored) {
                }
            }
            // The fields that save does not write come back as fixed values: an empty string,
            // GENERAL, GREEN and false.
            ContainerEntry entry = new ContainerEntry(
                    pos,
                    containerTag.getStringOr("Block", "minecraft:air"),
                    containerTag.getLongOr("LastSeen", 0L),
                    List.copyOf(items),
                    "",
                    ContainerCategory.GENERAL,
                    ContainerMarkerColor.GREEN,
                    false);
            // putLoaded keeps freshly loaded data from being marked dirty.
            data.putLoaded(new SharedEntry(entry, discoverers));
        }
        return data;
    }

    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag entries = new ListTag();
        // Entries are written in HashMap iteration order, so their order in the file carries no
        // meaning.
        for (SharedEntry shared : containers.values()) {
            ContainerEntry entry = shared.container();
            CompoundTag containerTag = new CompoundTag();
            containerTag.putLong("Pos", entry.pos().asLong());
            containerTag.putString("Block", entry.blockId());
            containerTag.putLong("LastSeen", entry.lastSeen());
            ListTag items = new ListTag();
            for (IndexedItem indexedItem : entry.items()) {
                ItemStack stack = indexedItem.toStack(registries);
                if (stack.isEmpty()) {
                    continue;
                }
                Tag encoded = ItemStack.CODEC.encodeStart(
                        registries.createSerializationContext(NbtOps.INSTANCE),
                        stack).result().orElse(null);
                // Stacks whose encoding fails or is not a compound are left out.
                if (encoded instanceof CompoundTag compound) {
                    items.add(compound);
                }
            }
            containerTag.put("Items", items);
            ListTag discoverers = new ListTag();
            for (Discoverer discoverer : shared.discoverers().values()) {
                CompoundTag discovererTag = new CompoundTag();
                discovererTag.putString("Id", discoverer.playerId().toString());
                discovererTag.putString("Name", discoverer.playerName());
                discovererTag.putString("Team", discoverer.teamName());
                discoverers.add(discovererTag);
            }
            containerTag.put("Discoverers", discoverers);
            entries.add(containerTag);
        }
        tag.put("Containers", entries);
        return tag;
    }

    public SharedEntry get(BlockPos pos) {
        return containers.get(pos);
    }

    /**
     * Adds or replaces this player's discoverer record and keeps everyone else's; null names and
     * teams are stored as empty strings.
     */
    public void putDiscovered(ContainerEntry entry, UUID playerId, String playerName, String teamName) {
        SharedEntry previous = containers.get(entry.pos());
        Map<UUID, Discoverer> discoverers = previous == null ? new HashMap<>() : new HashMap<>(previous.discoverers());
        discoverers.put(playerId, new Discoverer(playerId, playerName == null ? "" : playerName, teamName == null ? "" : teamName));
        putInternal(new SharedEntry(entry, discoverers));
    }

    /**
     * Replaces the contents but keeps the existing discoverers; a position not yet indexed gets
     * none.
     */
    public void updateContents(ContainerEntry entry) {
        SharedEntry previous = containers.get(entry.pos());
        Map<UUID, Discoverer> discoverers = previous == null ? Map.of() : previous.discoverers();
        putInternal(new SharedEntry(entry, discoverers));
    }

    /**
     * Removes the position from both maps and marks the data dirty only if the position was
     * present; its bucket is dropped once empty.
     */
    public void remove(BlockPos pos) {
        if (containers.remove(pos) != null) {
            long chunk = chunkKey(pos);
            Set<BlockPos> bucket = chunkBuckets.get(chunk);
            if (bucket != null) {
                bucket.remove(pos);
                if (bucket.isEmpty()) {
                    chunkBuckets.remove(chunk);
                }
            }
            setDirty();
        }
    }

    /**
     * Scans the square of chunks covering center ± radius on X and Z, then keeps positions within
     * the radius by squared 3D distance, so height counts too.
     */
    public List<SharedEntry> within(BlockPos center, int radius, boolean sorted) {
        // Computed as a long so that a large radius does not overflow int.
        long radiusSquared = (long) radius * radius;
        // The arithmetic shift floors toward negative infinity: a center x of -5 with radius 10
        // gives chunks -1 through 0.
        int minChunkX = (center.getX() - radius) >> 4;
        int maxChunkX = (center.getX() + radius) >> 4;
        int minChunkZ = (center.getZ() - radius) >> 4;
        int maxChunkZ = (center.getZ() + radius) >> 4;
        ArrayList<SharedEntry> found = new ArrayList<>();
        for (int chunkX = minChunkX; chunkX <= maxChunkX; chunkX++) {
            for (int chunkZ = minChunkZ; chunkZ <= maxChunkZ; chunkZ++) {
                Set<BlockPos> positions = chunkBuckets.get(ChunkPos.pack(chunkX, chunkZ));
                if (positions == null) {
                    continue;
                }
                for (BlockPos pos : positions) {
                    SharedEntry entry = containers.get(pos);
                    if (entry != null && center.distSqr(pos) <= radiusSquared) {
                        found.add(entry);
                    }
                }
            }
        }
        // Unsorted results follow hash iteration order; sorted ones come nearest first.
        if (sorted) {
            found.sort(Comparator.comparingDouble(entry -> center.distSqr(entry.container().pos())));
        }
        // Callers get an unmodifiable list that cannot be used to alter the index.
        return List.copyOf(found);
    }

    private void putLoaded(SharedEntry entry) {
        containers.put(entry.container().pos(), entry);
        // Re-adding a known position replaces the entry, and the set ignores the duplicate.
        chunkBuckets.computeIfAbsent(chunkKey(entry.container().pos()), ignored -> new HashSet<>()).add(entry.container().pos());
    }

    private void putInternal(SharedEntry entry) {
        putLoaded(entry);
        setDirty();
    }

    /**
     * Packs the block coordinates shifted right by 4, matching the chunk loop in within.
     */
    private static long chunkKey(BlockPos pos) {
        return ChunkPos.pack(pos.getX() >> 4, pos.getZ() >> 4);
    }
}
