/*
 * Converts Minecraft NBT compound tags to Gson JSON trees and back, recursing through compounds
 * and lists. The two directions are not symmetric: bytes become JSON booleans and shorts become
 * plain numbers. On the way back every whole number becomes a long tag, and numeric arrays are
 * narrowed to the smallest array tag that fits all their elements, so a round trip can change tag
 * types.
 */
package com.gartafen.indexer.index;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

import net.minecraft.nbt.ByteArrayTag;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.EndTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongArrayTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.ShortTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

public class CompoundTagCodec {
    public static JsonElement toJson(CompoundTag tag) {
        return nbtToJson(tag);
    }

    public static CompoundTag fromJson(JsonElement json) {
        // The cast throws ClassCastException unless the JSON root is an object, including when
        // jsonToNbt returns EndTag for null input.
        return (CompoundTag) jsonToNbt(json);
    }

    private static JsonElement nbtToJson(Tag tag) {
        return switch (tag) {
            case CompoundTag ct -> {
                JsonObject obj = new JsonObject();
                for (String key : ct.keySet()) {
                    obj.add(key, nbtToJson(ct.get(key)));
                }
                yield obj;
            }
            case ListTag lt -> {
                JsonArray arr = new JsonArray();
                for (Tag t : lt) {
                    arr.add(nbtToJson(t));
                }
                yield arr;
            }
            case StringTag st -> new JsonPrimitive(st.value());
            case IntTag it -> new JsonPrimitive(it.intValue());
            case LongTag lt -> new JsonPrimitive(lt.longValue());
            case FloatTag ft -> new JsonPrimitive(ft.floatValue());
            case DoubleTag dt -> new JsonPrimitive(dt.doubleValue());
            // A byte tag is written as a boolean, so a byte of 5 comes back as true and then as
            // byte 1.
            case ByteTag bt -> new JsonPrimitive(bt.byteValue() != 0);
            case ShortTag st -> new JsonPrimitive(st.intValue());
            case ByteArrayTag bat -> {
                JsonArray arr = new JsonArray();
                for (byte b : bat.getAsByteArray()) arr.add(b);
                yield arr;
            }
            case IntArrayTag iat -> {
                JsonArray arr = new JsonArray();
                for (int i : iat.getAsIntArray()) arr.add(i);
                yield arr;
            }
            case LongArrayTag lat -> {
                JsonArray arr = new JsonArray();
                for (long l : lat.getAsLongArray()) arr.add(l);
                yield arr;
            }
            // End tags map to JSON null, mirroring how jsonToNbt turns null back into
            // EndTag.INSTANCE.
            case EndTag ignored -> JsonNull.INSTANCE;
            default -> new JsonPrimitive(tag.toString());
        };
    }

    private static Tag jsonToNbt(JsonElement json) {
        if (json == null || json.isJsonNull()) return EndTag.INSTANCE;
        return switch (json) {
            case JsonObject obj -> {
                CompoundTag ct = new CompoundTag();
                for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
                    ct.put(e.getKey(), jsonToNbt(e.getValue()));
                }
                yield ct;
            }
            case JsonArray arr -> {
                if (arr.isEmpty()) {
                    // An empty array yields an empty ListTag, since there is no element to choose
                    // an array type from.
                    yield new ListTag();
                }
                // Check if it's a byte/int/long array
                boolean allByte = true;
                boolean allInt = true;
                boolean allLong = true;
                for (JsonElement e : arr) {
                    if (!e.isJsonPrimitive()) {
                        // A nested object or array rules out every packed array type, so the array
                        // ends up as a ListTag.
                        allByte = allInt = allLong = false;
                        continue;
                    }
                    JsonPrimitive p = e.getAsJsonPrimitive();
                    if (!p.isNumber()) { allByte = allInt = allLong = false; }
                    // Each flag stays true only if every element equals its value narrowed to that
                    // type; e.g. [1, 300] keeps allInt and allLong but clears allByte, because 300
                    // narrows to byte 44.
                    if (p.isNumber() && p.getAsDouble() != p.getAsByte()) allByte = false;
                    if (p.isNumber() && p.getAsDouble() != p.getAsInt()) allInt = false;
                    if (p.isNumber() && p.getAsDouble() != p.getAsLong()) allLong = false;
                }
                // Checks run from narrowest to widest, so [1, 2] becomes a ByteArrayTag even if it
                // was written from an IntArrayTag.
                if (allByte && !arr.isEmpty()) {
                    byte[] ba = new byte[arr.size()];
                    for (int i = 0; i < arr.size(); i++) ba[i] = arr.get(i).getAsByte();
                    yield new ByteArrayTag(ba);
                }
                if (allInt && !arr.isEmpty()) {
                    int[] ia = new int[arr.size()];
                    for (int i = 0; i < arr.size(); i++) ia[i] = arr.get(i).getAsInt();
                    yield new IntArrayTag(ia);
                }
                if (allLong && !arr.isEmpty()) {
                    long[] la = new long[arr.size()];
                    for (int i = 0; i < arr.size(); i++) la[i] = arr.get(i).getAsLong();
                    yield new LongArrayTag(la);
                }
                // Mixed, fractional or non-numeric arrays become a ListTag converted element by
                // element.
                ListTag list = new ListTag();
                for (JsonElement e : arr) {
                    list.add(jsonToNbt(e));
                }
                yield list;
            }
            case JsonPrimitive p -> {
                if (p.isBoolean()) yield ByteTag.valueOf(p.getAsBoolean());
                if (p.isNumber()) {
                    double d = p.getAsDouble();
                    // Preserve integer type
                    if (d == (long) d) yield LongTag.valueOf(p.getAsLong());
                    yield DoubleTag.valueOf(d);
                }
                // Any remaining primitive is stored as a string tag.
                yield StringTag.valueOf(p.getAsString());
            }
            default -> EndTag.INSTANCE;
        };
    }
}
