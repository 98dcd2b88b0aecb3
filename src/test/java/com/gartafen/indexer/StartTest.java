package com.gartafen.indexer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gartafen.indexer.client.ChecklistScreen;
import com.gartafen.indexer.client.ConfigScreen;
import com.gartafen.indexer.client.KeyBindings;
import com.gartafen.indexer.network.ModPayloads;
import com.gartafen.indexer.server.SharedIndexService;
import java.nio.file.Files;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import org.junit.jupiter.api.Test;
import standin.Loader;
import standin.Network;

/** Job 1 (Start) on the client: the loader starts the mod and everything it registers is live. */
class StartTest extends GameTestBase {
    @Test
    void clientStartWiresConfigsPayloadsKeysSubscribersMixinsAndConfigScreen() throws Exception {
        assertTrue(Files.readString(game.gameDir.resolve("config/containerindexer-client.toml")).contains("radialHoldMilliseconds = 280"));
        assertTrue(Files.readString(game.worldDir().resolve("serverconfig/containerindexer-server.toml")).contains("maxSearchRadius = 64"));
        assertPayloadDirections();
        assertTrue(Loader.KEY_MAPPINGS.containsAll(Set.of(KeyBindings.SEARCH_KEY, KeyBindings.CONFIG_KEY,
                KeyBindings.CHECKLIST_KEY, KeyBindings.NOTE_KEY, KeyBindings.WAREHOUSE_KEY)));

        // ServerContainerTracker (server right-click), ClientEventHandler (client index on close, key ticks).
        act("place chest 3 64 0 minecraft:cobblestone 40", "use 3 64 0", "close", "give minecraft:cobblestone 1");
        assertNotNull(SharedIndexService.data(game.level()).get(pos(3, 64, 0)));
        // RadialKeyboardMixin: the X press reaches the radial controller, a tap searches.
        act("tap X");
        assertTrue(printed("overlay: Found in 1 container(s)"));
        // ContainerOverlay: the tooltip event with CTRL held.
        act("press LCTRL", "tooltip", "release LCTRL");
        assertTrue(printed("tooltip: Checking nearby containers"));
        // WorldMarkerRenderer: the level render events draw the marker set from the radial menu's lower-left sector.
        act("look 3 64 0", "press X", "wait 400", "mouse 560 300", "release X", "tick 11", "frame");
        assertEquals(12, game.mc.levelLines().size());
        act("tap K");
        assertInstanceOf(ChecklistScreen.class, game.mc.gui.screen());
        act("close");

        // The mod list's config button.
        IConfigScreenFactory factory = Loader.container.getCustomExtension(IConfigScreenFactory.class).orElseThrow();
        game.mc.gui.setScreen(factory.createScreen(Loader.container, null));
        assertInstanceOf(ConfigScreen.class, game.mc.gui.screen());
        assertTrue(game.frame(null).texts().contains("Container Indexer Settings"));
        act("close");
    }

    /** The four request payloads are registered server-bound and the four answers client-bound. */
    static void assertPayloadDirections() throws Exception {
        assertEquals(ids(ModPayloads.SearchRequestPayload.TYPE, ModPayloads.DepositRequestPayload.TYPE,
                ModPayloads.StockSummaryRequestPayload.TYPE, ModPayloads.ChecklistSummaryRequestPayload.TYPE), registered("TO_SERVER"));
        assertEquals(ids(ModPayloads.SearchResultPayload.TYPE, ModPayloads.DepositResultPayload.TYPE,
                ModPayloads.StockSummaryResultPayload.TYPE, ModPayloads.ChecklistSummaryResultPayload.TYPE), registered("TO_CLIENT"));
    }

    private static Set<Object> ids(CustomPacketPayload.Type<?>... types) {
        return Stream.of(types).map(CustomPacketPayload.Type::id).collect(Collectors.toSet());
    }

    private static Set<?> registered(String direction) throws Exception {
        var field = Network.class.getDeclaredField(direction);
        field.setAccessible(true);
        return ((Map<?, ?>) field.get(null)).keySet();
    }
}
