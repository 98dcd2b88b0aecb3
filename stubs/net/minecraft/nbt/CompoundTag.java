// Stand-in for Minecraft's CompoundTag: named tags in insertion order, SNBT "{key:value,...}".
package net.minecraft.nbt;

import com.mojang.serialization.Codec;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Pattern;

public final class CompoundTag implements Tag {
    /**
     * Minecraft's codec converts input from any DynamicOps to NBT and gives a DataResult error;
     * this one throws unless handed a CompoundTag.
     */
    public static final Codec<CompoundTag> CODEC = Codec.of(tag -> tag, tag -> {
        if (tag instanceof CompoundTag c) return c;
        throw new IllegalArgumentException("Not a compound tag: " + tag);
    });
    private static final Pattern BARE_KEY = Pattern.compile("[A-Za-z0-9._+-]+");
    /**
     * Minecraft keeps these in a HashMap, so its key order need not follow insertion as here.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public Set<String> keySet() { return tags.keySet(); }
    public boolean isEmpty() { return tags.isEmpty(); }
    public Tag get(String key) { return tags.get(key); }
    public Tag put(String key, Tag tag) { return tags.put(key, java.util.Objects.requireNonNull(tag)); }
    public void putString(String key, String value) { put(key, StringTag.valueOf(value)); }
    public void putInt(String key, int value) { put(key, IntTag.valueOf(value)); }
    public void putLong(String key, long value) { put(key, LongTag.valueOf(value)); }

    public Optional<String> getString(String key) { return tags.get(key) instanceof StringTag s ? Optional.of(s.value()) : Optional.empty(); }
    public Optional<CompoundTag> getCompound(String key) { return tags.get(key) instanceof CompoundTag c ? Optional.of(c) : Optional.empty(); }
    public String getStringOr(String key, String fallback) { return getString(key).orElse(fallback); }
    public int getIntOr(String key, int fallback) { return tags.get(key) instanceof NumericTag n ? n.intValue() : fallback; }
    public long getLongOr(String key, long fallback) { return tags.get(key) instanceof NumericTag n ? n.longValue() : fallback; }
    public CompoundTag getCompoundOrEmpty(String key) { return getCompound(key).orElseGet(CompoundTag::new); }
    public ListTag getListOrEmpty(String key) { return tags.get(key) instanceof ListTag l ? l : new ListTag(); }

    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.copy()));
        return copy;
    }

    public boolean equals(Object o) { return o instanceof CompoundTag c && tags.equals(c.tags); }
    public int hashCode() { return tags.hashCode(); }

    public String toString() {
        StringBuilder b = new StringBuilder("{");
        tags.forEach((k, v) -> b.append(b.length() > 1 ? "," : "")
                .append(BARE_KEY.matcher(k).matches() ? k : StringTag.quoteAndEscape(k)).append(':').append(v));
        return b.append('}').toString();
    }
}
