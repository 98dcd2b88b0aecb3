/*
 * Tests the mod's network payload codecs by encoding each payload into a fresh Netty-backed buffer
 * and decoding it back, or by decoding bytes written by hand. The first test shows which fields
 * survive unchanged and where decoding alters them: result targets return at count one and
 * checklist targets are cut to eight. The second shows the size and sign limits that make decoding
 * throw DecoderException, and how unknown mode and status bytes decode to fixed values.
 */
package com.gartafen.indexer.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gartafen.indexer.match.MatchMode;
import com.gartafen.indexer.network.ModPayloads.ChecklistSummaryRequestPayload;
import com.gartafen.indexer.network.ModPayloads.ChecklistSummaryResultPayload;
import com.gartafen.indexer.network.ModPayloads.DepositRequestPayload;
import com.gartafen.indexer.network.ModPayloads.DepositResultPayload;
import com.gartafen.indexer.network.ModPayloads.SearchRequestPayload;
import com.gartafen.indexer.network.ModPayloads.SearchResultPayload;
import com.gartafen.indexer.network.ModPayloads.StockSummaryRequestPayload;
import com.gartafen.indexer.network.ModPayloads.StockSummaryResultPayload;
import com.gartafen.indexer.search.SearchResultEntry;
import com.gartafen.indexer.search.SearchSortMode;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.DecoderException;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import standin.Game;

class ModPayloadsTest {
    /**
     * A stack with custom data and count 5 shows whether components and count survive.
     */
    private static final ItemStack TAGGED = Game.stack("minecraft:diamond", 5, "{owner:\"Dev\"}");

    /**
     * Encoding and decoding share one buffer; no bytes left over proves decode read exactly what
     * encode wrote.
     */
    private static <T> T roundTrip(StreamCodec<RegistryFriendlyByteBuf, T> codec, T payload) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        codec.encode(buf, payload);
        T decoded = codec.decode(buf);
        assertEquals(0, buf.readableBytes());
        return decoded;
    }

    /**
     * Decodes hand-written bytes with no leftover check, since these cases only need the decoded
     * value or the exception.
     */
    private static <T> T decode(StreamCodec<RegistryFriendlyByteBuf, T> codec, Consumer<RegistryFriendlyByteBuf> bytes) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        bytes.accept(buf);
        return codec.decode(buf);
    }

    private static void assertSameStack(ItemStack expected, int count, ItemStack actual) {
        // Item and components are compared first, then the count on its own.
        assertTrue(ItemStack.isSameItemSameComponents(expected, actual), actual.toString());
        assertEquals(count, actual.getCount());
    }

    @Test
    void everyPayloadSurvivesEncodeAndDecode() {
        // Every request field comes back unchanged, including the target's count of 5.
        SearchRequestPayload request = roundTrip(SearchRequestPayload.STREAM_CODEC,
                new SearchRequestPayload(TAGGED, 500, 33, MatchMode.IGNORE_NBT, SearchSortMode.ITEM_COUNT));
        assertSameStack(TAGGED, 5, request.target());
        assertEquals(List.of(500, 33, MatchMode.IGNORE_NBT, SearchSortMode.ITEM_COUNT),
                List.of(request.radius(), request.maxResults(), request.matchMode(), request.sortMode()));

        // Extreme coordinates and a count of 2^40, beyond int range, test the field widths.
        List<SearchResultEntry> entries = List.of(new SearchResultEntry(new BlockPos(-30_000, -64, 29_999), 1L << 40, "create:item_vault"),
                new SearchResultEntry(new BlockPos(3, 320, -1), 7, "minecraft:chest"));
        SearchResultPayload result = roundTrip(SearchResultPayload.STREAM_CODEC, new SearchResultPayload(TAGGED, 1L << 41, 70, entries));
        // The result's target comes back at count 1 even though 5 was sent.
        assertSameStack(TAGGED, 1, result.target());
        // List equality compares boxed values, so the int containerCount is widened to match 70L.
        assertEquals(List.of(1L << 41, 70L, entries), List.of(result.itemCount(), (long) result.containerCount(), result.entries()));

        assertEquals(new DepositRequestPayload(35, 24), roundTrip(DepositRequestPayload.STREAM_CODEC, new DepositRequestPayload(35, 24)));
        // Every status value survives.
        for (DepositResultPayload.Status status : DepositResultPayload.Status.values()) {
            DepositResultPayload deposit = new DepositResultPayload(64, 1, status);
            assertEquals(deposit, roundTrip(DepositResultPayload.STREAM_CODEC, deposit));
        }

        StockSummaryRequestPayload stock = roundTrip(StockSummaryRequestPayload.STREAM_CODEC,
                new StockSummaryRequestPayload(41, TAGGED, 24, MatchMode.IGNORE_NBT));
        assertEquals(List.of(41, 24, MatchMode.IGNORE_NBT), List.of(stock.requestId(), stock.radius(), stock.matchMode()));
        assertSameStack(TAGGED, 5, stock.target());
        StockSummaryResultPayload summary = roundTrip(StockSummaryResultPayload.STREAM_CODEC,
                new StockSummaryResultPayload(41, TAGGED, 1L << 35, 3));
        // The int fields are widened for the same boxed comparison.
        assertEquals(List.of(41L, 1L << 35, 3L), List.of((long) summary.requestId(), summary.itemCount(), (long) summary.containerCount()));
        assertSameStack(TAGGED, 1, summary.target());

        // Ten targets keep the first eight, each at count one, so the request stays decodable.
        List<ItemStack> targets = Collections.nCopies(10, TAGGED);
        ChecklistSummaryRequestPayload checklist = roundTrip(ChecklistSummaryRequestPayload.STREAM_CODEC,
                new ChecklistSummaryRequestPayload(9, targets, 64, MatchMode.STRICT_ITEM));
        assertEquals(List.of(9, 8, 64), List.of(checklist.requestId(), checklist.targets().size(), checklist.radius()));
        checklist.targets().forEach(target -> assertSameStack(TAGGED, 1, target));
        // Counts of zero and 2^50 both survive.
        assertEquals(new ChecklistSummaryResultPayload(9, List.of(0L, 1L << 50)),
                roundTrip(ChecklistSummaryResultPayload.STREAM_CODEC, new ChecklistSummaryResultPayload(9, List.of(0L, 1L << 50))));
    }

    @Test
    void decodeRejectsBadSizesAndCountsAndMapsUnknownModes() {
        ItemStack stone = Game.stack("minecraft:stone", 1, null);
        // One entry more than the 64 that decode in the next check.
        List<SearchResultEntry> tooMany = Collections.nCopies(65, new SearchResultEntry(BlockPos.ZERO, 1, "minecraft:chest"));
        assertThrows(DecoderException.class, () -> roundTrip(SearchResultPayload.STREAM_CODEC, new SearchResultPayload(stone, 65, 65, tooMany)));
        assertEquals(64, roundTrip(SearchResultPayload.STREAM_CODEC, new SearchResultPayload(stone, 64, 64, tooMany.subList(0, 64))).entries().size());
        // A negative item count is rejected, and on the next line a negative container count.
        assertThrows(DecoderException.class, () -> roundTrip(SearchResultPayload.STREAM_CODEC, new SearchResultPayload(stone, -1, 0, List.of())));
        assertThrows(DecoderException.class, () -> roundTrip(SearchResultPayload.STREAM_CODEC, new SearchResultPayload(stone, 1, -1, List.of())));
        // Writes a result payload field by field in its wire order: target, item count, container
        // count, entry count, then one entry's position, count and type string.
        assertThrows(DecoderException.class, () -> decode(SearchResultPayload.STREAM_CODEC, buf -> {
            ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, stone);
            buf.writeVarLong(1);
            buf.writeVarInt(1);
            buf.writeVarInt(1);
            buf.writeBlockPos(BlockPos.ZERO);
            buf.writeVarLong(-5); // a negative count in one entry
            buf.writeUtf("minecraft:chest", 256);
        }));
        // After a request id, a target count of 9, above the eight allowed, or -1 is rejected.
        for (int size : new int[] {9, -1}) {
            assertThrows(DecoderException.class, () -> decode(ChecklistSummaryRequestPayload.STREAM_CODEC, buf -> {
                buf.writeVarInt(1);
                buf.writeVarInt(size);
            }));
        }
        // Nine counts in a checklist result are also too many.
        assertThrows(DecoderException.class, () -> roundTrip(ChecklistSummaryResultPayload.STREAM_CODEC,
                new ChecklistSummaryResultPayload(1, Collections.nCopies(9, 1L))));

        // Radius and result count 8, then match and sort bytes no mode uses.
        SearchRequestPayload unknownModes = decode(SearchRequestPayload.STREAM_CODEC, buf -> {
            ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, stone);
            buf.writeVarInt(8);
            buf.writeVarInt(8);
            buf.writeByte(200);
            buf.writeByte(255);
        });
        // The unknown bytes become STRICT_ITEM and DISTANCE.
        assertEquals(List.of(MatchMode.STRICT_ITEM, SearchSortMode.DISTANCE), List.of(unknownModes.matchMode(), unknownModes.sortMode()));
        DepositResultPayload unknownStatus = decode(DepositResultPayload.STREAM_CODEC, buf -> {
            buf.writeVarInt(0);
            buf.writeVarInt(0);
            // A status byte no status uses decodes as DISABLED.
            buf.writeByte(9);
        });
        assertEquals(DepositResultPayload.Status.DISABLED, unknownStatus.status());
    }
}
