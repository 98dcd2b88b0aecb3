/*
 * Stores one replaceable handler per result payload type and routes each incoming payload to it:
 * install swaps all four handlers at once, and each handle overload forwards its payload to the
 * matching handler, so dispatch behaviour depends on which handlers were last installed.
 */
package com.gartafen.indexer.network;

import java.util.function.Consumer;

/** Keeps client packet handlers in one place. */
public final class ClientNetworkBridge {
    /**
     * Each handler starts as a no-op, so a payload that arrives before install is called is
     * dropped quietly instead of failing on a missing handler.
     */
    private static Consumer<ModPayloads.SearchResultPayload> searchHandler = packet -> {};
    private static Consumer<ModPayloads.DepositResultPayload> depositHandler = packet -> {};
    private static Consumer<ModPayloads.StockSummaryResultPayload> stockSummaryHandler = packet -> {};
    private static Consumer<ModPayloads.ChecklistSummaryResultPayload> checklistSummaryHandler = packet -> {};

    /**
     * All four arguments must be non-null, because the handle methods call accept without any
     * check and a null handler would throw when its payload arrives.
     */
    public static void install(Consumer<ModPayloads.SearchResultPayload> search,
                               Consumer<ModPayloads.DepositResultPayload> deposit,
                               Consumer<ModPayloads.StockSummaryResultPayload> stockSummary,
                               Consumer<ModPayloads.ChecklistSummaryResultPayload> checklistSummary) {
        searchHandler = search;
        depositHandler = deposit;
        stockSummaryHandler = stockSummary;
        checklistSummaryHandler = checklistSummary;
    }

    public static void handle(ModPayloads.SearchResultPayload payload) {
        searchHandler.accept(payload);
    }

    public static void handle(ModPayloads.DepositResultPayload payload) {
        depositHandler.accept(payload);
    }

    public static void handle(ModPayloads.StockSummaryResultPayload payload) {
        stockSummaryHandler.accept(payload);
    }

    public static void handle(ModPayloads.ChecklistSummaryResultPayload payload) {
        checklistSummaryHandler.accept(payload);
    }

    private ClientNetworkBridge() {}
}
