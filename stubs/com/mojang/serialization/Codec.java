// Stand-in for DataFixerUpper's Codec: encodes a value to an NBT tag and parses it back (NbtOps is the only ops).
package com.mojang.serialization;

import java.util.function.Function;
import net.minecraft.nbt.Tag;

public interface Codec<A> {
    DataResult<Tag> encodeTag(A value);

    DataResult<A> decodeTag(Tag tag);

    @SuppressWarnings("unchecked")
    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
        return (DataResult<T>) encodeTag(value);
    }

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return input instanceof Tag tag ? decodeTag(tag) : DataResult.error(() -> "Not a tag: " + input);
    }

    default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        Codec<A> self = this;
        return new Codec<>() {
            public DataResult<Tag> encodeTag(B value) {
                return DataResult.<B>success(value).map(from).flatMap(self::encodeTag);
            }

            public DataResult<B> decodeTag(Tag tag) { return self.decodeTag(tag).map(to); }
        };
    }

    /** A codec from two plain functions; an exception thrown by either becomes an error result. */
    static <A> Codec<A> of(Function<? super A, ? extends Tag> encode, Function<? super Tag, ? extends A> decode) {
        return new Codec<>() {
            public DataResult<Tag> encodeTag(A value) { return DataResult.<A>success(value).map(encode); }

            public DataResult<A> decodeTag(Tag tag) { return DataResult.<Tag>success(tag).map(decode); }
        };
    }
}
