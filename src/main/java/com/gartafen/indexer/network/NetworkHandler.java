/*
 * Registers four request/reply payload pairs on one registrar and handles the server side of each
 * request. Each server handler checks that the sender is a ServerPlayer and asks
 * ServerRequestLimiter for permission. It then clamps client-supplied limits to the server config,
 * calls SharedIndexService or DepositService, and answers through context.reply. On the client,
 * every result payload goes to ClientNetworkBridge.handle. Invalid or throttled search, stock and
 * checklist requests are dropped without a reply; only a throttled deposit is answered.
 */
package com.gartafen.indexer.network;

import com.gartafen.indexer.config.ServerIndexerConfig;
import com.gartafen.indexer.server.DepositService;
import com.gartafen.indexer.server.ServerRequestLimiter;
import com.gartafen.indexer.server.SharedIndexService;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class NetworkHandler {

    private NetworkHandler() {
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        // optional() means a peer that lacks these payloads is not refused for lacking them, and
        // every pair below is registered under this one version string.
        PayloadRegistrar registrar = event.registrar("2").optional();
        // Each request type travels client-to-server to its handler, and its result type travels
        // server-to-client, where the context is ignored.
        registrar.playToServer(
                ModPayloads.SearchRequestPayload.TYPE,
                ModPayloads.SearchRequestPayload.STREAM_CODEC,
                NetworkHandler::handleSearch
        );
        registrar.playToClient(
                ModPayloads.SearchResultPayload.TYPE,
                ModPayloads.SearchResultPayload.STREAM_CODEC,
                (payload, context) -> ClientNetworkBridge.handle(payload)
        );
        registrar.playToServer(
                ModPayloads.DepositRequestPayload.TYPE,
                ModPayloads.DepositRequestPayload.STREAM_CODEC,
                NetworkHandler::handleDeposit
        );
        registrar.playToClient(
                ModPayloads.DepositResultPayload.TYPE,
                ModPayloads.DepositResultPayload.STREAM_CODEC,
                (payload, context) -> ClientNetworkBridge.handle(payload)
        );
        registrar.playToServer(
                ModPayloads.StockSummaryRequestPayload.TYPE,
                ModPayloads.StockSummaryRequestPayload.STREAM_CODEC,
                NetworkHandler::handleStockSummary
        );
        registrar.playToClient(
                ModPayloads.StockSummaryResultPayload.TYPE,
                ModPayloads.StockSummaryResultPayload.STREAM_CODEC,
                (payload, context) -> ClientNetworkBridge.handle(payload)
        );
        registrar.playToServer(
                ModPayloads.ChecklistSummaryRequestPayload.TYPE,
                ModPayloads.ChecklistSummaryRequestPayload.STREAM_CODEC,
                NetworkHandler::handleChecklistSummary
        );
        registrar.playToClient(
                ModPayloads.ChecklistSummaryResultPayload.TYPE,
                ModPayloads.ChecklistSummaryResultPayload.STREAM_CODEC,
                (payload, context) -> ClientNetworkBridge.handle(payload)
        );
    }

    private static void handleSearch(ModPayloads.SearchRequestPayload payload, IPayloadContext context) {
        // A sender that is not a ServerPlayer, or an empty target stack, ends the request
        // silently, so the client receives no result payload.
        if (!(context.player() instanceof ServerPlayer player) || payload.target().isEmpty()) {
            return;
        }

        // A throttled search is also dropped with no reply.
        if (!ServerRequestLimiter.allow(player, ServerRequestLimiter.RequestType.SEARCH)) {
            return;
        }

        // Client values are forced into 1..configured max: radius 0 becomes 1, and radius 500
        // becomes 64 when MAX_SEARCH_RADIUS is 64.
        int radius = clamp(payload.radius(), 1, ServerIndexerConfig.MAX_SEARCH_RADIUS.get());
        int maxResults = clamp(payload.maxResults(), 1, ServerIndexerConfig.MAX_SEARCH_RESULTS.get());
        SharedIndexService.SearchResult result = SharedIndexService.search(
                player,
                payload.target(),
                payload.matchMode(),
                payload.sortMode(),
                radius,
                maxResults
        );

        context.reply(new ModPayloads.SearchResultPayload(
                payload.target(),
                result.itemCount(),
                result.containerCount(),
                result.entries()
        ));
    }

    private static void handleDeposit(ModPayloads.DepositRequestPayload payload, IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer player)) {
            return;
        }

        // A throttled deposit still gets a reply, with zero counts and COOLDOWN status, instead of
        // silence.
        if (!ServerRequestLimiter.allow(player, ServerRequestLimiter.RequestType.DEPOSIT)) {
            context.reply(new ModPayloads.DepositResultPayload(0, 0,
                    ModPayloads.DepositResultPayload.Status.COOLDOWN));
            return;
        }

        // DepositService builds the whole reply payload itself, and the slot and radius are passed
        // on as received.
        ModPayloads.DepositResultPayload result = DepositService.deposit(player, payload.inventorySlot(),
                payload.radius());
        context.reply(result);
    }

    private static void handleStockSummary(ModPayloads.StockSummaryRequestPayload payload, IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer player) || payload.target().isEmpty()) {
            return;
        }

        if (!ServerRequestLimiter.allow(player, ServerRequestLimiter.RequestType.STOCK)) {
            return;
        }

        // Only the radius is clamped because the reply carries only totals, not an entry list.
        int radius = clamp(payload.radius(), 1, ServerIndexerConfig.MAX_SEARCH_RADIUS.get());
        SharedIndexService.StockSummary summary = SharedIndexService.stockSummary(
                player,
                payload.target(),
                payload.matchMode(),
                radius
        );

        // The requestId is copied from the request so the client can pair this reply with the
        // summary it asked for.
        context.reply(new ModPayloads.StockSummaryResultPayload(
                payload.requestId(),
                payload.target(),
                summary.itemCount(),
                summary.containerCount()
        ));
    }

    private static void handleChecklistSummary(ModPayloads.ChecklistSummaryRequestPayload payload,
            IPayloadContext context) {
        // The whole checklist is rejected if it has no targets or if any single target stack is
        // empty.
        if (!(context.player() instanceof ServerPlayer player) || payload.targets().isEmpty()
                || payload.targets().stream().anyMatch(ItemStack::isEmpty)) {
            return;
        }

        if (!ServerRequestLimiter.allow(player, ServerRequestLimiter.RequestType.CHECKLIST)) {
            return;
        }

        int radius = clamp(payload.radius(), 1, ServerIndexerConfig.MAX_SEARCH_RADIUS.get());
        context.reply(new ModPayloads.ChecklistSummaryResultPayload(
                payload.requestId(),
                SharedIndexService.checklistCounts(player, payload.targets(), payload.matchMode(), radius)
        ));
    }

    /**
     * Math.max is applied last, so min wins even if max is below it: clamp(5, 1, 0) gives min(0,
     * 5) = 0 and then max(1, 0) = 1.
     */
    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
