/*
 * Sets up the mod at load time. It registers a client config spec and a server config spec, and
 * adds the network handler's registration as a mod-bus listener. On a client distribution only, it
 * then hands the same bus and container to a client setup class that it looks up by name.
 */
package com.gartafen.indexer;

import com.gartafen.indexer.config.IndexerConfig;
import com.gartafen.indexer.config.ServerIndexerConfig;
import com.gartafen.indexer.network.NetworkHandler;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(ContainerIndexerMod.MOD_ID)
public class ContainerIndexerMod {

    public static final String MOD_ID = "containerindexer";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public ContainerIndexerMod(IEventBus modBus, ModContainer container) {
        container.registerConfig(ModConfig.Type.CLIENT, IndexerConfig.SPEC);
        container.registerConfig(ModConfig.Type.SERVER, ServerIndexerConfig.SPEC);
        // Registration is only queued here; the bus calls NetworkHandler.register later, when it
        // posts the matching event.
        modBus.addListener(NetworkHandler::register);
        if (FMLEnvironment.getDist().isClient()) {
            registerClientHooks(modBus, container);
        }
        LOGGER.info("Container Indexer initialized.");
    }

    private void registerClientHooks(IEventBus modBus, ModContainer container) {
        try {
            // The class is found by name and its static init is invoked reflectively, so this
            // class keeps no compile-time reference to it. Any failure, such as a missing class or
            // method or an exception thrown inside init, is logged and startup continues.
            Class.forName("com.gartafen.indexer.client.ClientSetup")
                    .getMethod("init", IEventBus.class, ModContainer.class)
                    .invoke(null, modBus, container);
        } catch (Exception e) {
            LOGGER.error("Failed to register client hooks", e);
        }
    }

    /**
     * True when a mod with the id "jei" is loaded.
     */
    public static boolean isJeiLoaded() {
        return ModList.get().isLoaded("jei");
    }
}
