// Stand-in for Minecraft's ServerLevel: a level of a server with its saved data.
package net.minecraft.server.level;

import java.nio.file.Path;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final DimensionDataStorage dataStorage;

    /** dataFolder holds this level's saved data files. */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path dataFolder) {
        super(dimension, server.getScoreboard());
        this.dataStorage = new DimensionDataStorage(this, dataFolder);
    }

    public DimensionDataStorage getDataStorage() { return dataStorage; }
}
