/*
 * Connects the client pieces at startup: four callbacks for incoming results on the network
 * bridge, key mapping registration on the mod bus, and a factory for the mod's config screen.
 */
package com.gartafen.indexer.client;

import com.gartafen.indexer.checklist.ChecklistManager;
import com.gartafen.indexer.network.ClientNetworkBridge;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

public class ClientSetup {
    public static void init(IEventBus modBus, ModContainer container) {
        ClientNetworkBridge.install(
                ClientEventHandler::handleSharedSearchResult,
                ClientEventHandler::handleDepositResult,
                ContainerOverlay::handleStockSummary,
                ChecklistManager::handleSharedCounts
        );
        modBus.addListener(ClientSetup::onKeyMappings);
        // The first factory argument is ignored; the parent screen is kept so closing the config
        // screen returns to it.
        IConfigScreenFactory factory = (ignored, parent) -> new ConfigScreen(parent);
        container.registerExtensionPoint(IConfigScreenFactory.class, factory);
    }

    private static void onKeyMappings(RegisterKeyMappingsEvent event) {
        KeyBindings.register(event);
    }
}
