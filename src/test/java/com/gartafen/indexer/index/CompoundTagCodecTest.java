/*
 * Checks that CompoundTagCodec converts NBT compounds to JSON and back. Nested compounds and lists
 * of strings, compounds or nothing keep their structure, while numeric tags are narrowed as the
 * comments describe. fromJson accepts only a JSON object.
 */
package com.gartafen.indexer.index;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.gson.JsonParser;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import org.junit.jupiter.api.Test;

class CompoundTagCodecTest {
    private static CompoundTag roundTrip(String snbt) {
        // Parses SNBT, converts to JSON and back, so each assertion compares against an SNBT
        // compound.
        return CompoundTagCodec.fromJson(CompoundTagCodec.toJson(TagParser.parseCompoundFully(snbt)));
    }

    @Test
    void roundTripKeepsStructureAndNarrowsNumbers() {
        // The only change is that the ints 7 and 1 come back as longs 7L and 1L.
        assertEquals(TagParser.parseCompoundFully("{s:\"x\",nested:{n:7L,list:[\"a\",\"b\"],none:[]},mixed:[{k:1L},\"t\"]}"),
                roundTrip("{s:\"x\",nested:{n:7,list:[\"a\",\"b\"],none:[]},mixed:[{k:1},\"t\"]}"));
        // Bytes come back as 0/1, shorts, ints and whole floats as longs, other floats as doubles.
        assertEquals(TagParser.parseCompoundFully("{b:1b,z:0b,sh:3L,f:2L,h:1.5d,d:2.25d}"),
                roundTrip("{b:5b,z:0b,sh:3s,f:2.0f,h:1.5f,d:2.25d}"));
        // Number arrays come back as the smallest array type that holds every value.
        assertEquals(TagParser.parseCompoundFully("{a:[B;1b,2b],i:[I;1,300],l:[L;1L,5000000000L],d:[1L,1.5d]}"),
                roundTrip("{a:[I;1,2],i:[L;1L,300L],l:[L;1L,5000000000L],d:[1,1.5d]}"));
    }

    @Test
    void onlyAJsonObjectBecomesACompound() {
        // A JSON array or null fails with ClassCastException, not a parse error.
        assertThrows(ClassCastException.class, () -> CompoundTagCodec.fromJson(JsonParser.parseString("[1,2]")));
        assertThrows(ClassCastException.class, () -> CompoundTagCodec.fromJson(null));
    }
}
