/*
 * Reads and writes the mod's per-server JSON files: one index file per dimension, plus the
 * checklist, recent-search and favorite lists, all under a config directory built from the storage
 * version and a sanitized server id. Each save builds a Gson tree, then hands the text to
 * writeAtomically so a reader never meets a half-written file. Loads do not throw: a missing file
 * gives an empty result, and parse failures are logged and answered with an empty or partial
 * result. Dimension loads may fall back to a legacy server directory, but every save targets the
 * current one, so a later save migrates the data.
 */
package com.gartafen.indexer.index;

import com.gartafen.indexer.ContainerIndexerMod;
import com.gartafen.indexer.checklist.ChecklistEntry;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.neoforged.fml.loading.FMLPaths;

/**
 * JSON persistence for the per-server, per-dimension index. Stored under
 * {@code config/containerindexer/<storageVersion>/<server-id>/}: one versioned file per
 * dimension, plus the checklist, recent searches and favorites files.
 */
public class IndexStore {
    /**
     * Directory level above all server directories; a different value sends every store to a fresh
     * tree and leaves files under the old one unread.
     */
    public static final String STORAGE_VERSION = "26_3";

    /**
     * One shared instance writes every file here, with pretty printing so the stored JSON stays
     * indented and readable.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Version stamped by save; load accepts any file from 1 up to this value and ignores files
     * outside that range.
     */
    private static final int CURRENT_VERSION = 4;

    /**
     * Every save writes here, so each save method creates it before writeAtomically, whose temp
     * file is made inside this directory.
     */
    private final Path storageDir;
    /**
     * Null when no legacy id is given or it equals the current id; only load reads from it, never
     * the save methods.
     */
    private final Path legacyStorageDir;

    /** @param serverId identity of the current server/world. */
    public IndexStore(String serverId, String legacyServerId) {
        Path indexRoot = FMLPaths.CONFIGDIR.get().resolve("containerindexer").resolve(STORAGE_VERSION);
        this.storageDir = indexRoot.resolve(sanitize(serverId));
        this.legacyStorageDir = legacyServerId == null || legacyServerId.equals(serverId)
                ? null : indexRoot.resolve(sanitize(legacyServerId));
    }

    /** Keep names filesystem-safe. */
    private static String sanitize(String s) {
        // Everything but letters, digits, underscore, hyphen and dot becomes an underscore, so
        // "minecraft:the_nether" turns into "minecraft_the_nether".
        return s.replaceAll("[^a-zA-Z0-9_\\-.]", "_");
    }

    /** File used for a given dimension, e.g. minecraft_overworld.json. */
    public Path getDimensionFile(String dimensionId) {
        return storageDir.resolve(sanitize(dimensionId) + ".json");
    }

    /** Single global checklist file for the server. */
    public Path getChecklistFile() {
        return storageDir.resolve("checklist.json");
    }

    /** Recent searches file for the server. */
    public Path getRecentSearchesFile() {
        return storageDir.resolve("recent_searches.json");
    }

    public Path getFavoritesFile() {
        return storageDir.resolve("favorites.json");
    }

    /** Load a dimension's index. Returns an empty {@link IndexData} if no file exists. */
    public IndexData load(String dimensionId) {
        IndexData data = new IndexData(dimensionId);
        Path file = getDimensionFile(dimensionId);
        // The legacy file is used only when the current file is missing, so once a save has
        // written the current file the legacy copy is never read again.
        if (!Files.exists(file) && legacyStorageDir != null) {
            Path legacyFile = legacyStorageDir.resolve(sanitize(dimensionId) + ".json");
            if (Files.exists(legacyFile)) {
                file = legacyFile;
                ContainerIndexerMod.LOGGER.info("Loading legacy index from {}; it will migrate on next save", file);
            }
        }
        // Neither file exists: the fresh, empty IndexData is the result.
        if (!Files.exists(file)) return data;

        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            JsonObject root = GSON.fromJson(reader, JsonObject.class);
            // Gson returns null for an empty file, which is treated like a missing one.
            if (root == null) return data;
            // This throw lands in the outer catch, so a file without a version is logged as an
            // error and yields an empty index.
            if (!root.has("version") || !root.get("version").isJsonPrimitive()) {
                throw new JsonParseException("Missing index version");
            }
            int version = root.getAsJsonPrimitive("version").getAsInt();
            if (version < 1 || version > CURRENT_VERSION) {
                ContainerIndexerMod.LOGGER.warn(
                        "Unsupported index version {} in {}; ignoring file",
                        version, file);
                return data;
            }
            // A file with no containers array yields an empty index rather than an error.
            JsonArray containers = root.getAsJsonArray("containers");
            if (containers == null) return data;

            for (JsonElement elem : containers) {
                // Each container is parsed in its own try, so one malformed entry is logged and
                // skipped while the rest still load.
                try {
                    JsonObject obj = elem.getAsJsonObject();
                    JsonArray posArr = obj.getAsJsonArray("pos");
                    // Coordinates are read as x, y, z in the order save writes them; a shorter
                    // array throws and skips the entry.
                    BlockPos pos = new BlockPos(posArr.get(0).getAsInt(), posArr.get(1).getAsInt(), posArr.get(2).getAsInt());
                    String blockId = obj.get("type").getAsString();
                    long lastSeen = obj.get("lastSeen").getAsLong();
                    // Label, category, marker color and worldMarked are optional and fall back to
                    // an empty string, GENERAL, GREEN and false.
                    String label = obj.has("label") ? obj.get("label").getAsString() : "";
                    ContainerCategory category = readEnum(obj, "category", ContainerCategory.GENERAL, ContainerCategory.class);
                    ContainerMarkerColor markerColor = readEnum(obj, "markerColor", ContainerMarkerColor.GREEN, ContainerMarkerColor.class);
                    boolean worldMarked = obj.has("worldMarked") && obj.get("worldMarked").getAsBoolean();

                    // An entry without an items array yields null here, and iterating it throws,
                    // so that whole container is skipped.
                    JsonArray itemsArr = obj.getAsJsonArray("items");
                    List<IndexedItem> items = new ArrayList<>();
                    for (JsonElement ie : itemsArr) {
                        JsonObject io = ie.getAsJsonObject();
                        String itemId = io.get("id").getAsString();
                        int count = io.get("count").getAsInt();
                        // When both "stack" and "nbt" are present the stack string wins and the
                        // parsed nbt tag is discarded; "nbt" alone takes the legacy path.
                        String stackData = io.has("stack") ? io.get("stack").getAsString() : null;
                        CompoundTag legacyTag = null;
                        if (io.has("nbt")) {
                            legacyTag = CompoundTagCodec.fromJson(io.get("nbt"));
                        }
                        items.add(stackData != null
                                ? new IndexedItem(itemId, count, stackData, null)
                                : IndexedItem.fromLegacy(itemId, count, legacyTag));
                    }

                    data.put(pos, new ContainerEntry(pos, blockId, lastSeen, items, label, category, markerColor, worldMarked));
                } catch (Exception e) {
                    ContainerIndexerMod.LOGGER.warn("Failed to parse container entry: {}", e.getMessage());
                }
            }
        } catch (Exception e) {
            ContainerIndexerMod.LOGGER.error(
                    "Failed to load index for dimension {} from {}; using an empty index",
                    dimensionId, file, e);
        }
        return data;
    }

    /** Save a dimension's index to its JSON file. */
    public void save(String dimensionId, IndexData data, HolderLookup.Provider registries) {
        try {
            // The directory must exist before writeAtomically creates its temp file inside it.
            Files.createDirectories(storageDir);
            JsonObject root = new JsonObject();
            root.addProperty("version", CURRENT_VERSION);
            root.addProperty("dimension", dimensionId);
            JsonArray containers = new JsonArray();

            for (ContainerEntry entry : data.getAllEntries()) {
                JsonObject obj = new JsonObject();
                JsonArray pos = new JsonArray();
                pos.add(entry.pos().getX());
                pos.add(entry.pos().getY());
                pos.add(entry.pos().getZ());
                obj.add("pos", pos);
                obj.addProperty("type", entry.blockId());
                obj.addProperty("lastSeen", entry.lastSeen());
                obj.addProperty("label", entry.label());
                obj.addProperty("category", entry.category().name());
                obj.addProperty("markerColor", entry.markerColor().name());
                obj.addProperty("worldMarked", entry.worldMarked());

                JsonArray items = new JsonArray();
                for (IndexedItem item : entry.items()) {
                    JsonObject io = new JsonObject();
                    io.addProperty("id", item.itemId());
                    io.addProperty("count", item.count());
                    // A null result leaves only id and count; on reload such an item has neither
                    // "stack" nor "nbt" and is rebuilt from id and count alone.
                    String stackData = item.serializedStack(registries);
                    if (stackData != null) io.addProperty("stack", stackData);
                    items.add(io);
                }
                obj.add("items", items);
                containers.add(obj);
            }

            root.add("containers", containers);
            // Every format read by load is rewritten here as CURRENT_VERSION with a "stack" string
            // per item whenever one can be produced.
            writeAtomically(getDimensionFile(dimensionId), GSON.toJson(root));
        } catch (Exception e) {
            // Any failure is logged and swallowed; because the rename is the last step, the
            // previous file stays as it was.
            ContainerIndexerMod.LOGGER.error("Failed to save index for dimension {}", dimensionId, e);
        }
    }

    public List<ChecklistEntry> loadChecklist() {
        Path file = getChecklistFile();
        // Unlike dimension loading, one malformed entry throws out of the loop and the catch
        // returns an empty list for the whole checklist.
        if (!Files.exists(file)) return new ArrayList<>();
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            JsonObject root = GSON.fromJson(reader, JsonObject.class);
            JsonArray entries = root == null ? null : root.getAsJsonArray("entries");
            List<ChecklistEntry> result = new ArrayList<>();
            if (entries == null) return result;
            for (JsonElement element : entries) {
                JsonObject object = element.getAsJsonObject();
                String itemId = object.get("id").getAsString();
                String stackData = object.has("stack") ? object.get("stack").getAsString() : null;
                int target = object.get("target").getAsInt();
                // The stored item always gets count 1; the wanted amount travels separately as the
                // entry's target.
                result.add(new ChecklistEntry(new IndexedItem(itemId, 1, stackData, null), target));
            }
            return result;
        } catch (Exception e) {
            ContainerIndexerMod.LOGGER.warn("Failed to load checklist from {}: {}", file, e.getMessage());
            return new ArrayList<>();
        }
    }

    public void saveChecklist(List<ChecklistEntry> entries, HolderLookup.Provider registries) {
        try {
            Files.createDirectories(storageDir);
            JsonObject root = new JsonObject();
            // Written for the file format, but loadChecklist never reads or checks it.
            root.addProperty("version", 1);
            JsonArray array = new JsonArray();
            for (ChecklistEntry entry : entries) {
                JsonObject object = new JsonObject();
                object.addProperty("id", entry.item().itemId());
                String stack = entry.item().serializedStack(registries);
                if (stack != null) object.addProperty("stack", stack);
                object.addProperty("target", entry.targetCount());
                array.add(object);
            }
            root.add("entries", array);
            writeAtomically(getChecklistFile(), GSON.toJson(root));
        } catch (Exception e) {
            ContainerIndexerMod.LOGGER.warn("Failed to save checklist: {}", e.getMessage());
        }
    }

    public List<IndexedItem> loadRecentSearches() {
        Path file = getRecentSearchesFile();
        if (!Files.exists(file)) return new ArrayList<>();
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            JsonObject root = GSON.fromJson(reader, JsonObject.class);
            JsonArray entries = root == null ? null : root.getAsJsonArray("entries");
            List<IndexedItem> result = new ArrayList<>();
            if (entries == null) return result;
            for (JsonElement element : entries) {
                // At most eight entries are read; any beyond that in the file are ignored.
                if (result.size() >= 8) break;
                JsonObject object = element.getAsJsonObject();
                String itemId = object.get("id").getAsString();
                String stackData = object.has("stack") ? object.get("stack").getAsString() : null;
                result.add(new IndexedItem(itemId, 1, stackData, null));
            }
            return result;
        } catch (Exception e) {
            ContainerIndexerMod.LOGGER.warn(
                    "Failed to load recent searches from {}: {}; using an empty list",
                    file, e.getMessage());
            return new ArrayList<>();
        }
    }

    public void saveRecentSearches(List<IndexedItem> entries, HolderLookup.Provider registries) {
        try {
            Files.createDirectories(storageDir);
            JsonObject root = new JsonObject();
            root.addProperty("version", 1);
            JsonArray array = new JsonArray();
            for (IndexedItem entry : entries) {
                JsonObject object = new JsonObject();
                object.addProperty("id", entry.itemId());
                String stack = entry.serializedStack(registries);
                if (stack != null) object.addProperty("stack", stack);
                array.add(object);
            }
            root.add("entries", array);
            writeAtomically(getRecentSearchesFile(), GSON.toJson(root));
        } catch (Exception e) {
            ContainerIndexerMod.LOGGER.warn("Failed to save recent searches: {}", e.getMessage());
        }
    }

    public List<IndexedItem> loadFavoriteSearches() {
        Path file = getFavoritesFile();
        if (!Files.exists(file)) return new ArrayList<>();
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            JsonObject root = GSON.fromJson(reader, JsonObject.class);
            JsonArray entries = root == null ? null : root.getAsJsonArray("entries");
            List<IndexedItem> result = new ArrayList<>();
            if (entries == null) return result;
            for (JsonElement element : entries) {
                // The same cap as the favorites limit, so an oversized file is trimmed to its
                // first MAX_ENTRIES items.
                if (result.size() >= FavoriteToggleResult.MAX_ENTRIES) break;
                JsonObject object = element.getAsJsonObject();
                String itemId = object.get("id").getAsString();
                String stackData = object.has("stack") ? object.get("stack").getAsString() : null;
                result.add(new IndexedItem(itemId, 1, stackData, null));
            }
            return result;
        } catch (Exception e) {
            ContainerIndexerMod.LOGGER.warn(
                    "Failed to load favorite searches from {}: {}; using an empty list",
                    file, e.getMessage());
            return new ArrayList<>();
        }
    }

    /**
     * Unlike the other save methods this reports the outcome: true only after the file has been
     * written and moved into place.
     */
    public boolean saveFavoriteSearches(List<IndexedItem> entries, HolderLookup.Provider registries) {
        try {
            Files.createDirectories(storageDir);
            JsonObject root = new JsonObject();
            root.addProperty("version", 1);
            JsonArray array = new JsonArray();
            for (IndexedItem entry : entries) {
                JsonObject object = new JsonObject();
                object.addProperty("id", entry.itemId());
                String stack = entry.serializedStack(registries);
                if (stack != null) object.addProperty("stack", stack);
                array.add(object);
            }
            root.add("entries", array);
            writeAtomically(getFavoritesFile(), GSON.toJson(root));
            return true;
        } catch (Exception e) {
            ContainerIndexerMod.LOGGER.warn("Failed to save favorite searches: {}", e.getMessage());
            return false;
        }
    }

    private static void writeAtomically(Path file, String contents) throws IOException {
        // The temp file is made in the target's own directory so the move stays on one filesystem,
        // where an atomic rename is possible.
        Path tempFile = Files.createTempFile(file.getParent(), file.getFileName().toString(), ".tmp");
        try {
            Files.writeString(tempFile, contents, StandardCharsets.UTF_8);
            try {
                // An atomic move is tried first; only if the filesystem rejects it does a plain
                // replacing move run.
                Files.move(tempFile, file,
                        StandardCopyOption.REPLACE_EXISTING,
                        StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException ignored) {
                Files.move(tempFile, file, StandardCopyOption.REPLACE_EXISTING);
            }
        } finally {
            // After a successful move the temp file no longer exists and this does nothing; after
            // a failure it removes the leftover.
            Files.deleteIfExists(tempFile);
        }
    }

    /**
     * Returns the fallback when the key is absent or its text names no constant, as with
     * "BLUE_ish" for a missing constant.
     */
    private static <E extends Enum<E>> E readEnum(JsonObject object,
            String key, E fallback, Class<E> type) {
        if (!object.has(key)) return fallback;
        try {
            // Only a bad name is caught here; an exception from getAsString on a non-text value
            // propagates to the caller.
            return Enum.valueOf(type, object.get(key).getAsString());
        } catch (IllegalArgumentException ignored) {
            return fallback;
        }
    }

}
