// Stand-in for Minecraft's DimensionDataStorage: saved data of one level, one SNBT file per id under its data folder.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class DimensionDataStorage {
    private final Level level;
    private final Path folder;
    private final Map<SavedDataType<?>, SavedData> loaded = new LinkedHashMap<>();

    public DimensionDataStorage(Level level, Path folder) { this.level = level; this.folder = folder; }

    public Path file(Identifier id) { return folder.resolve(id.getNamespace()).resolve(id.getPath() + ".snbt"); }

    /** The loaded data, else the data read from its file, else fresh data from the type's constructor. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        T data = get(type);
        if (data == null) {
            data = type.constructor().apply(level);
            loaded.put(type, data);
        }
        return data;
    }

    /** The loaded data or the data read from its file, else null. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(SavedDataType<T> type) {
        T data = (T) loaded.get(type);
        Path file = file(type.id());
        if (data == null && Files.exists(file)) {
            try {
                data = type.codec().apply(level).parse(NbtOps.INSTANCE, TagParser.parseCompoundFully(Files.readString(file))).result().orElse(null);
            } catch (Exception e) {
                throw new IllegalStateException("Cannot read saved data " + file, e);
            }
            if (data != null) loaded.put(type, data);
        }
        return data;
    }

    /** Writes every dirty saved data to its file and marks it clean. */
    @SuppressWarnings("unchecked")
    public void save() {
        loaded.forEach((type, data) -> {
            if (!data.isDirty()) return;
            Object tag = ((Codec<SavedData>) type.codec().apply(level)).encodeStart(NbtOps.INSTANCE, data).result()
                    .orElseThrow(() -> new IllegalStateException("Cannot encode saved data " + type.id()));
            try {
                Path file = file(type.id());
                Files.createDirectories(file.getParent());
                Files.writeString(file, tag.toString());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            data.setDirty(false);
        });
    }
}
