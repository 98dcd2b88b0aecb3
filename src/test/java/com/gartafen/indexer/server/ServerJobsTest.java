/*
 * Tests the server side of the indexer through scripted act commands, checking printed overlay
 * lines, HUD texts, saved files and server data. The shared index is saved with the world,
 * searches and stock counts are answered by the server, quick deposit moves items, vault parts are
 * indexed under their controller, and visibility, radius and cooldowns apply per player. The
 * BeforeEach method zeroes the search and auto-deposit cooldown settings and the AfterEach method
 * restores them, so the refusals the tests check come from the server's own limits.
 */
package com.gartafen.indexer.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gartafen.indexer.GameTestBase;
import com.gartafen.indexer.config.IndexerConfig;
import com.gartafen.indexer.index.IndexManager;
import com.gartafen.indexer.match.MatchMode;
import com.gartafen.indexer.network.ClientNetworkBridge;
import com.gartafen.indexer.network.ModPayloads;
import com.gartafen.indexer.search.SearchSortMode;
import java.nio.file.Files;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Game;
import standin.Network;
import standin.Trace;

/** The server's jobs (3, 4, 8, 13, 15, 17, 19) played through the stand-in host. */
class ServerJobsTest extends GameTestBase {
    /**
     * The configured values are saved here before each test so they can be put back afterwards.
     */
    private int searchCooldown, depositCooldown;

    @BeforeEach
    void noClientCooldowns() {
        searchCooldown = IndexerConfig.SEARCH_COOLDOWN.get();
        depositCooldown = IndexerConfig.AUTO_DEPOSIT_COOLDOWN_TICKS.get();
        IndexerConfig.SEARCH_COOLDOWN.set(0);
        IndexerConfig.AUTO_DEPOSIT_COOLDOWN_TICKS.set(0);
    }

    @AfterEach
    void restoreClientCooldowns() {
        IndexerConfig.SEARCH_COOLDOWN.set(searchCooldown);
        IndexerConfig.AUTO_DEPOSIT_COOLDOWN_TICKS.set(depositCooldown);
    }

    /**
     * Used as the assertion message, so a failing check shows everything that was printed.
     */
    private static String log() { return String.join("\n", Trace.lines()); }

    @Test
    void job3SharedIndexIsSavedAndReadBackWithTheWorld() throws Exception {
        // Dev opens both containers, then the world is saved and left so the shared index file
        // gets written.
        act("place chest 3 64 0 minecraft:cobblestone 40", "place barrel -3 64 -2 minecraft:cobblestone 5",
                "use 3 64 0", "close", "use -3 64 -2", "close", "save", "logout");
        String saved = Files.readString(game.worldDir().resolve("data/containerindexer/containerindexer_shared_index_26_1.snbt"));
        // Positions are stored as BlockPos.asLong values with the SNBT long suffix L.
        assertTrue(saved.contains("Pos:" + pos(3, 64, 0).asLong() + "L") && saved.contains("Pos:" + pos(-3, 64, -2).asLong() + "L"), saved);
        // Split with limit -1 keeps trailing empty pieces, so the piece count minus one is the
        // number of matches, for example "aXbX" gives 3 pieces and 2 matches; here that is one Dev
        // record per container.
        assertEquals(2, saved.split("Name:\"Dev\"", -1).length - 1, saved);
        // Without the client's own index file only the server can know the containers.
        String world = game.worldDir().getFileName().toString();
        Files.delete(game.gameDir.resolve("config/containerindexer/26_3/" + world + "/minecraft_overworld.json"));
        act("join world " + world, "give minecraft:cobblestone 1", "tap X");
        // The client's own index is empty after rejoining, so the 2 containers reported come only
        // from the server.
        assertTrue(IndexManager.getCurrent().getIndexedContainers(game.mc.level).isEmpty());
        assertTrue(printed("overlay: Found in 2 container(s)"), log());
    }

    @Test
    void job4SearchIsAnsweredByTheServer() throws Exception {
        // Placed directly so the test keeps the Container and can empty it later.
        Container near = game.place("chest", pos(3, 64, 0), List.of(Game.stack("cobblestone", 40, null)));
        // Three containers hold cobblestone (40, 10 and 7) while the result list is capped at 2.
        act("config maxSearchResults 2", "place chest 5 64 0 minecraft:cobblestone 10", "place barrel 0 64 6 minecraft:cobblestone 7",
                "use 3 64 0", "close", "use 5 64 0", "close", "use 0 64 6", "close", "give minecraft:cobblestone 1", "tap X", "tick 2");
        List<String> hud = game.frame(null).texts();
        assertTrue(printed("overlay: Found in 3 container(s)") && printed("sound: ") && printed("particle: "), log());
        // The count says 3 but the HUD lists only two entries: the chest with 10 is among them and
        // the barrel is not.
        assertTrue(hud.stream().anyMatch(t -> t.contains("×10")) && hud.stream().noneMatch(t -> t.contains("Barrel")), hud.toString());
        Trace.clear();
        act("tap X"); // inside the server's search cooldown: no answer
        assertFalse(printed("overlay:"), log());
        // Emptying the server-side chest removes it from the next answer, which comes once 5 ticks
        // have passed.
        near.setItem(0, ItemStack.EMPTY);
        act("tick 5", "tap X");
        assertTrue(printed("overlay: Found in 2 container(s)"), log());
    }

    /**
     * Dev indexes the chest with 40 and Alex the barrel with 7, so Dev's client knows only the
     * chest; Dev then carries 2 cobblestone.
     */
    private void checklistAndTooltipSetup() throws Exception {
        act("config indexVisibility GLOBAL", "place chest 3 64 0 minecraft:cobblestone 40", "place barrel 0 64 4 minecraft:cobblestone 7",
                "use 3 64 0", "close", "player2 join Alex", "as Alex use 0 64 4", "as Alex close", "give minecraft:cobblestone 2");
    }

    @Test
    void job8ChecklistCountsComeFromTheServer() throws Exception {
        checklistAndTooltipSetup();
        act("press LSHIFT", "tap X", "release LSHIFT", "tap K");
        // 40 + 7 in the barrel only Alex opened (so only the server knows it) + 2 carried.
        assertTrue(game.frame(null).texts().contains("49 / 64"), log());
        // A result with -7 and a count of 500, handed straight to the client handler, must leave
        // the shown count at 49.
        ClientNetworkBridge.handle(new ModPayloads.ChecklistSummaryResultPayload(-7, List.of(500L)));
        assertTrue(game.frame(null).texts().contains("49 / 64"), log());
    }

    @Test
    void job13TooltipStockComesFromTheServer() throws Exception {
        checklistAndTooltipSetup();
        act("press LCTRL", "tooltip", "wait 200");
        // Same check for the tooltip: this extra result must not replace the server's answer.
        ClientNetworkBridge.handle(new ModPayloads.StockSummaryResultPayload(-7, Game.stack("cobblestone", 1, null), 500, 9));
        Trace.clear();
        act("tooltip", "release LCTRL");
        // 40 + 7 from the two containers; the 2 carried are not included here, unlike the
        // checklist's 49.
        assertTrue(printed("In 2 nearby container(s): 47"), log());
    }

    @Test
    void job15QuickDepositMovesTheStackIntoAnIndexedChest() throws Exception {
        Container chest = game.place("chest", pos(3, 64, 0), List.of(Game.stack("cobblestone", 40, null)));
        // Dev indexes the chest, carries 20 cobblestone in slot 0 and 5 oak logs in slot 1, opens
        // the barrel, points at the cobblestone and presses Ctrl with button 3.
        act("place barrel -2 64 0 minecraft:dirt 1", "use 3 64 0", "close", "give minecraft:cobblestone 20", "give minecraft:oak_log 5",
                "use -2 64 0", "mouse 496 494", "press LCTRL", "button 3");
        // 40 + 20 = 60 fits in the chest's single slot.
        assertEquals(60, chest.getItem(0).getCount());
        assertTrue(game.mc.player.getInventory().getItem(0).isEmpty());
        assertTrue(printed("overlay: Deposited 20 items"), log());
        // The pointer moves to the oak logs, which no indexed container holds.
        act("tick", "mouse 532 494", "button 3");
        assertTrue(printed("No nearby container can take this item"), log());
        act("tick", "config autoDepositEnabled false", "button 3");
        assertTrue(printed("Quick deposit is disabled on this server"), log());
        // A server minimum of 100 ticks is applied even though the client cooldown setting is 0.
        act("tick", "config autoDepositEnabled true", "config minimumAutoDepositCooldownTicks 100", "button 3");
        assertTrue(printed("Quick deposit is on cooldown"), log());
        // None of the refused requests took any of the 5 oak logs.
        assertEquals(5, game.mc.player.getInventory().getItem(1).getCount());
        act("release LCTRL", "close", "join server", "give minecraft:oak_log 1", "place barrel -2 64 0", "use -2 64 0", "mouse 496 494", "press LCTRL", "button 3", "release LCTRL");
        assertTrue(printed("Quick deposit needs Container Indexer on the server"), log());
    }

    @Test
    void job17VaultIsIndexedOnceUnderItsController() throws Exception {
        // Three vault parts that all name 10 64 0 as their controller, with the iron in the
        // controller; each part is used in turn.
        act("place vault 10 64 0 10 64 0 minecraft:iron_ingot 30", "place vault 11 64 0 10 64 0", "place vault 10 65 0 10 64 0",
                "use 11 64 0", "use 10 65 0", "use 10 64 0");
        List<BlockPos> indexed = SharedIndexService.data(game.level()).within(pos(10, 64, 0), 8, false).stream().map(e -> e.container().pos()).toList();
        // Using all three parts leaves a single entry, at the controller's position.
        assertEquals(List.of(pos(10, 64, 0)), indexed);
    }

    /** Count of containers in the server's answer to the player's search, or -1 without an answer. */
    private int search(String player, int radius) {
        ServerPlayer from = game.other(player);
        // Asks for strict matches on cobblestone, sorted by distance, with the given radius.
        Network.sendToServer(from, new ModPayloads.SearchRequestPayload(Game.stack("cobblestone", 1, null), radius, 8, MatchMode.STRICT_ITEM, SearchSortMode.DISTANCE));
        List<?> got = Network.takeReceived(from.getUUID());
        // Reads the last payload received for that player, or -1 when the server sent nothing.
        return got.isEmpty() ? -1 : ((ModPayloads.SearchResultPayload) got.getLast()).containerCount();
    }

    @Test
    void job19VisibilityRadiusAndLimitsPerPlayer() throws Exception {
        // Dev indexes the chest at 3 64 0, Alex the chest at -3 64 0 and the one 100 blocks out
        // before walking back, and Sam the barrel at 0 64 5.
        act("place chest 3 64 0 minecraft:cobblestone 40", "place chest -3 64 0 minecraft:cobblestone 12", "place barrel 0 64 5 minecraft:cobblestone 9",
                "place chest 100 64 0 minecraft:cobblestone 5", "use 3 64 0", "close", "player2 join Alex", "as Alex use -3 64 0", "as Alex close",
                "as Alex move 100.5 64 2.5", "as Alex use 100 64 0", "as Alex close", "as Alex move 0.5 64 0.5",
                "player2 join Sam", "as Sam use 0 64 5", "as Sam close");
        // Each of them finds only the container they opened themselves within 64 blocks.
        assertEquals(List.of(1, 1), List.of(search("Alex", 64), search("Sam", 64)));
        // The ticks let the search cooldown pass; Dev and Alex join red, Sam joins blue.
        act("tick 4", "config indexVisibility VANILLA_TEAM", "team red", "as Alex team red", "as Sam team blue");
        // Alex now also sees Dev's chest, while Sam, alone in blue, still sees one.
        assertEquals(List.of(2, 1), List.of(search("Alex", 64), search("Sam", 64)));
        act("tick 4", "config indexVisibility GLOBAL");
        assertEquals(3, search("Alex", 500)); // clamped to maxSearchRadius 64: the chest 100 blocks away is out
        assertEquals(-1, search("Alex", 500)); // inside Alex's cooldown
        // Rejoining clears Alex's cooldown, and 500 is now clamped to 128, which brings in the
        // chest at 100 64 0.
        act("config maxSearchRadius 128", "as Alex logout", "player2 join Alex");
        assertEquals(4, search("Alex", 500));
    }
}
