/*
 * Defines the request and result payloads for item search, deposit, stock summary and checklist
 * summary, each a record with its own type identifier and a hand-written stream codec. In every
 * record, decode must read fields in exactly the order encode writes them. Enum fields travel as
 * one-byte ordinals and fall back to a default on an unknown index. List sizes are bounded on
 * decode, so a malformed packet raises DecoderException before anything is allocated for it.
 */
package com.gartafen.indexer.network;

import com.gartafen.indexer.match.MatchMode;
import com.gartafen.indexer.search.SearchResultEntry;
import com.gartafen.indexer.search.SearchSortMode;

import io.netty.handler.codec.DecoderException;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public final class ModPayloads {
    /**
     * Upper bound on search result entries accepted by SearchResultPayload.decode; encode does not
     * truncate, so senders must keep entries at 64 or fewer for the packet to be accepted.
     */
    private static final int MAX_RESULT_POSITIONS = 64;
    /**
     * Checklist cap: the request constructor truncates targets to this size, and both checklist
     * decoders reject any larger size.
     */
    private static final int MAX_CHECKLIST_ITEMS = 8;

    /**
     * Every payload type identifier is built here, so all types share one namespace and differ
     * only by path.
     */
    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("containerindexer", path);
    }

    public record SearchRequestPayload(
            ItemStack target,
            int radius,
            int maxResults,
            MatchMode matchMode,
            SearchSortMode sortMode
    ) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<SearchRequestPayload> TYPE =
                new CustomPacketPayload.Type<>(id("search_request_v2"));

        public static final StreamCodec<RegistryFriendlyByteBuf, SearchRequestPayload> STREAM_CODEC = StreamCodec.of(
                SearchRequestPayload::encode,
                SearchRequestPayload::decode
        );

        /**
         * Wire layout: an optional item stack, radius and maxResults as VarInts, then the
         * match-mode and sort-mode ordinals as single bytes.
         */
        private static void encode(RegistryFriendlyByteBuf buf, SearchRequestPayload payload) {
            // The optional codec accepts an empty stack, so a request may carry no target item.
            ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, payload.target);
            buf.writeVarInt(payload.radius);
            buf.writeVarInt(payload.maxResults);
            // Writing an ordinal as a byte only works for enums with at most 256 constants, and
            // reordering enum constants changes what existing bytes mean.
            buf.writeByte(payload.matchMode.ordinal());
            buf.writeByte(payload.sortMode.ordinal());
        }

        private static SearchRequestPayload decode(RegistryFriendlyByteBuf buf) {
            ItemStack target = ItemStack.OPTIONAL_STREAM_CODEC.decode(buf);
            int radius = buf.readVarInt();
            int maxResults = buf.readVarInt();
            // readUnsignedByte yields 0 to 255, and an index past the enum length falls back to a
            // default; for example, byte 5 with two MatchMode constants becomes STRICT_ITEM
            // instead of throwing.
            int modeIndex = buf.readUnsignedByte();
            var matchModes = MatchMode.values();
            int sortIndex = buf.readUnsignedByte();
            var sortModes = SearchSortMode.values();
            return new SearchRequestPayload(
                    target,
                    radius,
                    maxResults,
                    modeIndex < matchModes.length ? matchModes[modeIndex] : MatchMode.STRICT_ITEM,
                    sortIndex < sortModes.length ? sortModes[sortIndex] : SearchSortMode.DISTANCE);
        }

        @Override
        public CustomPacketPayload.Type<SearchRequestPayload> type() {
            return TYPE;
        }
    }

    public record SearchResultPayload(
            ItemStack target,
            long itemCount,
            int containerCount,
            List<SearchResultEntry> entries
    ) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<SearchResultPayload> TYPE =
                new CustomPacketPayload.Type<>(id("search_result_v2"));

        public static final StreamCodec<RegistryFriendlyByteBuf, SearchResultPayload> STREAM_CODEC = StreamCodec.of(
                SearchResultPayload::encode,
                SearchResultPayload::decode
        );

        /**
         * Normalises the target to a one-item copy and takes an immutable copy of entries, so
         * later changes to the caller's list do not reach the payload; List.copyOf also throws on
         * null elements.
         */
        public SearchResultPayload {
            target = target.copyWithCount(1);
            entries = List.copyOf(entries);
        }

        private static void encode(RegistryFriendlyByteBuf buf, SearchResultPayload payload) {
            ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, payload.target);
            buf.writeVarLong(payload.itemCount);
            buf.writeVarInt(payload.containerCount);
            // containerCount and the entry list size are sent separately, and nothing here ties
            // them together.
            buf.writeVarInt(payload.entries.size());
            for (SearchResultEntry entry : payload.entries) {
                buf.writeBlockPos(entry.pos());
                buf.writeVarLong(entry.itemCount());
                // The 256-character limit matches readUtf in decode; a longer block id makes
                // writeUtf throw during encoding.
                buf.writeUtf(entry.blockId(), 256);
            }
        }

        private static SearchResultPayload decode(RegistryFriendlyByteBuf buf) {
            ItemStack target = ItemStack.OPTIONAL_STREAM_CODEC.decode(buf);
            long itemCount = buf.readVarLong();
            int containerCount = buf.readVarInt();
            int entryCount = buf.readVarInt();
            // Rejects negative totals and any entry count outside 0 to 64 before allocating the
            // list; for example, an entry count of 65 throws without reading any entries.
            if (itemCount < 0L || containerCount < 0 || entryCount < 0 || entryCount > MAX_RESULT_POSITIONS) {
                throw new DecoderException("Invalid Container Indexer result size: " + entryCount);
            }
            List<SearchResultEntry> entries = new ArrayList<>(entryCount);
            for (int i = 0; i < entryCount; i++) {
                BlockPos pos = buf.readBlockPos();
                long resultItemCount = buf.readVarLong();
                // Only the sign of each entry's count is checked; the sum of entry counts is not
                // compared with itemCount.
                if (resultItemCount < 0L) throw new DecoderException("Invalid Container Indexer item count");
                String blockId = buf.readUtf(256);
                entries.add(new SearchResultEntry(pos, resultItemCount, blockId));
            }
            return new SearchResultPayload(target, itemCount, containerCount, entries);
        }

        @Override
        public CustomPacketPayload.Type<SearchResultPayload> type() {
            return TYPE;
        }
    }

    public record DepositRequestPayload(int inventorySlot, int radius) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<DepositRequestPayload> TYPE =
                new CustomPacketPayload.Type<>(id("deposit_request"));

        public static final StreamCodec<RegistryFriendlyByteBuf, DepositRequestPayload> STREAM_CODEC = StreamCodec.of(
                DepositRequestPayload::encode,
                DepositRequestPayload::decode
        );

        private static void encode(RegistryFriendlyByteBuf buf, DepositRequestPayload payload) {
            buf.writeVarInt(payload.inventorySlot);
            buf.writeVarInt(payload.radius);
        }

        private static DepositRequestPayload decode(RegistryFriendlyByteBuf buf) {
            // Java evaluates arguments left to right, so the slot is read before the radius,
            // matching encode; swapping the two calls would exchange the values.
            return new DepositRequestPayload(buf.readVarInt(), buf.readVarInt());
        }

        @Override
        public CustomPacketPayload.Type<DepositRequestPayload> type() {
            return TYPE;
        }
    }

    public record DepositResultPayload(int movedItems, int changedContainers, DepositResultPayload.Status status)
            implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<DepositResultPayload> TYPE =
                new CustomPacketPayload.Type<>(id("deposit_result"));

        public static final StreamCodec<RegistryFriendlyByteBuf, DepositResultPayload> STREAM_CODEC = StreamCodec.of(
                DepositResultPayload::encode,
                DepositResultPayload::decode
        );

        private static void encode(RegistryFriendlyByteBuf buf, DepositResultPayload payload) {
            buf.writeVarInt(payload.movedItems);
            buf.writeVarInt(payload.changedContainers);
            // The status travels as its ordinal byte, so the order of the Status constants is part
            // of the wire format.
            buf.writeByte(payload.status.ordinal());
        }

        private static DepositResultPayload decode(RegistryFriendlyByteBuf buf) {
            int movedItems = buf.readVarInt();
            int changedContainers = buf.readVarInt();
            int statusIndex = buf.readUnsignedByte();
            Status[] statuses = Status.values();
            // An unknown status index decodes as DISABLED rather than failing.
            Status status = statusIndex < statuses.length ? statuses[statusIndex] : Status.DISABLED;
            return new DepositResultPayload(movedItems, changedContainers, status);
        }

        @Override
        public CustomPacketPayload.Type<DepositResultPayload> type() {
            return TYPE;
        }

        /**
         * Ordinals on the wire run from SUCCESS = 0 to DISABLED = 3; inserting a constant ahead of
         * another shifts what existing bytes decode to.
         */
        public enum Status { SUCCESS, NOTHING_MOVED, COOLDOWN, DISABLED }
    }

    /**
     * requestId goes first on the wire; the result payload carries a requestId of the same type,
     * which lets a reply be paired with its request.
     */
    public record StockSummaryRequestPayload(
            int requestId,
            ItemStack target,
            int radius,
            MatchMode matchMode
    ) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<StockSummaryRequestPayload> TYPE =
                new CustomPacketPayload.Type<>(id("stock_summary_request"));

        public static final StreamCodec<RegistryFriendlyByteBuf, StockSummaryRequestPayload> STREAM_CODEC = StreamCodec.of(
                StockSummaryRequestPayload::encode,
                StockSummaryRequestPayload::decode
        );

        private static void encode(RegistryFriendlyByteBuf buf, StockSummaryRequestPayload payload) {
            buf.writeVarInt(payload.requestId);
            ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, payload.target);
            buf.writeVarInt(payload.radius);
            buf.writeByte(payload.matchMode.ordinal());
        }

        private static StockSummaryRequestPayload decode(RegistryFriendlyByteBuf buf) {
            int requestId = buf.readVarInt();
            ItemStack target = ItemStack.OPTIONAL_STREAM_CODEC.decode(buf);
            int radius = buf.readVarInt();
            int modeIndex = buf.readUnsignedByte();
            MatchMode[] modes = MatchMode.values();
            // Same fallback rule as the search request: an unknown mode index becomes STRICT_ITEM.
            MatchMode matchMode = modeIndex < modes.length ? modes[modeIndex] : MatchMode.STRICT_ITEM;
            return new StockSummaryRequestPayload(requestId, target, radius, matchMode);
        }

        @Override
        public CustomPacketPayload.Type<StockSummaryRequestPayload> type() {
            return TYPE;
        }
    }

    public record StockSummaryResultPayload(
            int requestId,
            ItemStack target,
            long itemCount,
            int containerCount
    ) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<StockSummaryResultPayload> TYPE =
                new CustomPacketPayload.Type<>(id("stock_summary_result"));

        public static final StreamCodec<RegistryFriendlyByteBuf, StockSummaryResultPayload> STREAM_CODEC = StreamCodec.of(
                StockSummaryResultPayload::encode,
                StockSummaryResultPayload::decode
        );

        /**
         * Stores a one-item copy of the target, so the stack's count never travels as part of the
         * summary; the totals are in itemCount.
         */
        public StockSummaryResultPayload {
            target = target.copyWithCount(1);
        }

        private static void encode(RegistryFriendlyByteBuf buf, StockSummaryResultPayload payload) {
            buf.writeVarInt(payload.requestId);
            ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, payload.target);
            buf.writeVarLong(payload.itemCount);
            buf.writeVarInt(payload.containerCount);
        }

        private static StockSummaryResultPayload decode(RegistryFriendlyByteBuf buf) {
            // Arguments are evaluated left to right, matching the encode order of requestId,
            // target, itemCount, containerCount; reordering these calls would misread the stream.
            return new StockSummaryResultPayload(
                    buf.readVarInt(),
                    ItemStack.OPTIONAL_STREAM_CODEC.decode(buf),
                    buf.readVarLong(),
                    buf.readVarInt()
            );
        }

        @Override
        public CustomPacketPayload.Type<StockSummaryResultPayload> type() {
            return TYPE;
        }
    }

    public record ChecklistSummaryRequestPayload(
            int requestId,
            List<ItemStack> targets,
            int radius,
            MatchMode matchMode
    ) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<ChecklistSummaryRequestPayload> TYPE =
                new CustomPacketPayload.Type<>(id("checklist_summary_request"));

        public static final StreamCodec<RegistryFriendlyByteBuf, ChecklistSummaryRequestPayload> STREAM_CODEC = StreamCodec.of(
                ChecklistSummaryRequestPayload::encode,
                ChecklistSummaryRequestPayload::decode
        );

        /**
         * Keeps at most the first 8 targets, each copied with count 1, in an unmodifiable list;
         * for example, 10 targets become the first 8, so encode never writes a size that decode
         * rejects.
         */
        public ChecklistSummaryRequestPayload {
            targets = targets.stream().limit(MAX_CHECKLIST_ITEMS)
                    .map(stack -> stack.copyWithCount(1)).toList();
        }

        private static void encode(RegistryFriendlyByteBuf buf, ChecklistSummaryRequestPayload payload) {
            buf.writeVarInt(payload.requestId);
            buf.writeVarInt(payload.targets.size());
            // Targets use the optional codec, so empty stacks are allowed inside the list.
            payload.targets.forEach(target -> ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, target));
            buf.writeVarInt(payload.radius);
            buf.writeByte(payload.matchMode.ordinal());
        }

        private static ChecklistSummaryRequestPayload decode(RegistryFriendlyByteBuf buf) {
            int requestId = buf.readVarInt();
            int size = buf.readVarInt();
            // Sizes outside 0 to 8 are refused before the list is allocated or any stack is read.
            if (size < 0 || size > MAX_CHECKLIST_ITEMS) {
                throw new DecoderException("Invalid Container Indexer checklist size: " + size);
            }
            List<ItemStack> targets = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                targets.add(ItemStack.OPTIONAL_STREAM_CODEC.decode(buf));
            }
            int radius = buf.readVarInt();
            int modeIndex = buf.readUnsignedByte();
            MatchMode[] modes = MatchMode.values();
            MatchMode matchMode = modeIndex < modes.length ? modes[modeIndex] : MatchMode.STRICT_ITEM;
            // Passing through the canonical constructor copies each decoded stack again with count
            // 1.
            return new ChecklistSummaryRequestPayload(requestId, targets, radius, matchMode);
        }

        @Override
        public CustomPacketPayload.Type<ChecklistSummaryRequestPayload> type() {
            return TYPE;
        }
    }

    public record ChecklistSummaryResultPayload(
            int requestId,
            List<Long> counts
    ) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<ChecklistSummaryResultPayload> TYPE =
                new CustomPacketPayload.Type<>(id("checklist_summary_result"));

        public static final StreamCodec<RegistryFriendlyByteBuf, ChecklistSummaryResultPayload> STREAM_CODEC = StreamCodec.of(
                ChecklistSummaryResultPayload::encode,
                ChecklistSummaryResultPayload::decode
        );

        /**
         * Immutable copy; List.copyOf throws if any count is null, so the writeVarLong unboxing in
         * encode cannot meet a null.
         */
        public ChecklistSummaryResultPayload {
            counts = List.copyOf(counts);
        }

        private static void encode(RegistryFriendlyByteBuf buf, ChecklistSummaryResultPayload payload) {
            buf.writeVarInt(payload.requestId);
            // Encode writes whatever size the list has, but decode rejects more than 8, so senders
            // must keep counts within MAX_CHECKLIST_ITEMS.
            buf.writeVarInt(payload.counts.size());
            payload.counts.forEach(buf::writeVarLong);
        }

        private static ChecklistSummaryResultPayload decode(RegistryFriendlyByteBuf buf) {
            int requestId = buf.readVarInt();
            int size = buf.readVarInt();
            if (size < 0 || size > MAX_CHECKLIST_ITEMS) {
                throw new DecoderException("Invalid Container Indexer checklist result size: " + size);
            }
            List<Long> counts = new ArrayList<>(size);
            for (int i = 0; i < size; i++) counts.add(buf.readVarLong());
            return new ChecklistSummaryResultPayload(requestId, counts);
        }

        @Override
        public CustomPacketPayload.Type<ChecklistSummaryResultPayload> type() {
            return TYPE;
        }
    }

    private ModPayloads() {}
}
