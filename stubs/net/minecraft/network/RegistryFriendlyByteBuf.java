// Stand-in for Minecraft's RegistryFriendlyByteBuf: the reads and writes payloads use, over a netty ByteBuf.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.handler.codec.DecoderException;
import io.netty.handler.codec.EncoderException;
import java.nio.charset.StandardCharsets;
import net.minecraft.core.BlockPos;

/**
 * The real class extends FriendlyByteBuf, itself a netty ByteBuf, so it offers every ByteBuf
 * method; this stub wraps the buffer and exposes only these reads and writes.
 */
public class RegistryFriendlyByteBuf {
    public static final int MAX_STRING_LENGTH = 32767;
    private final ByteBuf source;

    /**
     * The real constructor also takes a RegistryAccess for registry-backed codecs; this one has
     * none.
     */
    public RegistryFriendlyByteBuf(ByteBuf source) { this.source = source; }

    public int readableBytes() { return source.readableBytes(); }

    public RegistryFriendlyByteBuf writeByte(int v) { source.writeByte(v); return this; }
    public short readUnsignedByte() { return source.readUnsignedByte(); }
    public RegistryFriendlyByteBuf writeLong(long v) { source.writeLong(v); return this; }
    public long readLong() { return source.readLong(); }

    /** Seven bits per byte, low bits first, high bit set while more bytes follow (at most 5). */
    public RegistryFriendlyByteBuf writeVarInt(int v) {
        while ((v & ~0x7F) != 0) { source.writeByte(v & 0x7F | 0x80); v >>>= 7; }
        source.writeByte(v);
        return this;
    }

    public int readVarInt() {
        int v = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = source.readByte();
            v |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return v;
        }
        throw new DecoderException("VarInt too big");
    }

    /** Like a var-int, with at most 10 bytes. */
    public RegistryFriendlyByteBuf writeVarLong(long v) {
        while ((v & ~0x7FL) != 0) { source.writeByte((int) (v & 0x7F) | 0x80); v >>>= 7; }
        source.writeByte((int) v);
        return this;
    }

    public long readVarLong() {
        long v = 0;
        for (int shift = 0; shift < 70; shift += 7) {
            byte b = source.readByte();
            v |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return v;
        }
        throw new DecoderException("VarLong too big");
    }

    /** One long: x in 26 bits, z in 26 bits, y in 12 bits. */
    public RegistryFriendlyByteBuf writeBlockPos(BlockPos pos) {
        return writeLong(((long) pos.getX() & 0x3FFFFFF) << 38 | ((long) pos.getZ() & 0x3FFFFFF) << 12 | (long) pos.getY() & 0xFFF);
    }

    public BlockPos readBlockPos() {
        long v = readLong();
        return new BlockPos((int) (v >> 38), (int) (v << 52 >> 52), (int) (v << 26 >> 38));
    }

    /** A var-int byte length then UTF-8; more than maxLength chars is refused. */
    public RegistryFriendlyByteBuf writeUtf(String s, int maxLength) {
        if (s.length() > maxLength) throw new EncoderException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > maxLength * 3) throw new EncoderException("String too big (was " + bytes.length + " bytes encoded, max " + maxLength * 3 + ")");
        writeVarInt(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    public String readUtf(int maxLength) {
        int length = readVarInt();
        if (length < 0 || length > maxLength * 3)
            throw new DecoderException("The received encoded string buffer length is not allowed (" + length + " > " + maxLength * 3 + ")");
        if (length > source.readableBytes()) throw new DecoderException("Not enough bytes for a string of " + length + " bytes");
        String s = source.readCharSequence(length, StandardCharsets.UTF_8).toString();
        if (s.length() > maxLength) throw new DecoderException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxLength + ")");
        return s;
    }

    public RegistryFriendlyByteBuf writeUtf(String s) { return writeUtf(s, MAX_STRING_LENGTH); }
    public String readUtf() { return readUtf(MAX_STRING_LENGTH); }
}
