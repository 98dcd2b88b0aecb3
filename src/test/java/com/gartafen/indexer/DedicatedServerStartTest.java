/*
 * Starts the mod loader as a dedicated server in a temporary directory and checks what it
 * registers: both config specs and the network payloads, but no key mappings and no config screen
 * factory.
 */
package com.gartafen.indexer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gartafen.indexer.config.IndexerConfig;
import com.gartafen.indexer.config.ServerIndexerConfig;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import org.junit.jupiter.api.Test;
import standin.Loader;

/** Job 1 (Start) on a dedicated server: configs and payloads, no client hooks. Its own JVM: the loader starts once per JVM. */
class DedicatedServerStartTest {
    @Test
    void dedicatedServerRegistersConfigsAndPayloadsOnly() throws Exception {
        Path dir = Files.createTempDirectory("containerindexer-server");
        ModContainer container = Loader.start(Dist.DEDICATED_SERVER, dir);
        assertEquals(List.of(IndexerConfig.SPEC), container.getConfigs(ModConfig.Type.CLIENT));
        assertEquals(List.of(ServerIndexerConfig.SPEC), container.getConfigs(ModConfig.Type.SERVER));
        // The world's server config is loaded here, so the TOML read on the next line exists under
        // that world's serverconfig folder.
        Loader.loadServerConfig(dir.resolve("world"));
        assertTrue(Files.readString(dir.resolve("world/serverconfig/containerindexer-server.toml")).contains("maxSearchRadius = 64"));
        // Reuses the client test's direction check, so both sides must register the same four
        // requests and the same four answers.
        StartTest.assertPayloadDirections();
        assertTrue(Loader.KEY_MAPPINGS.isEmpty());
        assertTrue(container.getCustomExtension(IConfigScreenFactory.class).isEmpty());
    }
}
