// Stand-in for Minecraft's MinecraftServer: a world folder with its levels, players, scoreboard and game time.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.WorldData;
import net.minecraft.world.scores.Scoreboard;

public class MinecraftServer {
    private final Path worldFolder;
    private final WorldData worldData;
    private final Scoreboard scoreboard = new Scoreboard();
    private final PlayerList playerList = new PlayerList();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private int tickCount;
    private final net.neoforged.bus.api.IEventBus events;

    /**
     * Opens (or creates) the world in worldFolder: the overworld, the nether and the end, with the
     * game time read back from level.snbt. Each level keeps its saved data under its data folder
     * (the overworld's is worldFolder/data). withMod false: a server without the mod, whose events
     * reach no mod listener (an empty bus).
     */
    public MinecraftServer(Path worldFolder, boolean withMod) {
        this.events = withMod ? net.neoforged.neoforge.common.NeoForge.EVENT_BUS : net.neoforged.bus.api.BusBuilder.builder().build();
        this.worldFolder = worldFolder.toAbsolutePath().normalize();
        this.worldData = new WorldData(this.worldFolder.getFileName().toString());
        for (ResourceKey<Level> key : List.of(Level.OVERWORLD, Level.NETHER, Level.END)) {
            Path data = key == Level.OVERWORLD ? this.worldFolder.resolve("data")
                    : this.worldFolder.resolve("dimensions").resolve(key.identifier().getNamespace()).resolve(key.identifier().getPath()).resolve("data");
            levels.put(key, new ServerLevel(this, key, data));
        }
        Path levelFile = this.worldFolder.resolve("level.snbt");
        if (Files.exists(levelFile)) {
            try {
                long time = TagParser.parseCompoundFully(Files.readString(levelFile)).getLongOr("Time", 0L);
                levels.values().forEach(level -> level.setGameTime(time));
            } catch (Exception e) {
                throw new IllegalStateException("Cannot read " + levelFile, e);
            }
        }
    }

    public Path getWorldPath(LevelResource resource) { return worldFolder.resolve(resource.getId()).normalize(); }
    public WorldData getWorldData() { return worldData; }
    public Scoreboard getScoreboard() { return scoreboard; }
    public PlayerList getPlayerList() { return playerList; }
    /** The bus this server posts its events on. */
    public net.neoforged.bus.api.IEventBus events() { return events; }
    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public Iterable<ServerLevel> getAllLevels() { return new ArrayList<>(levels.values()); }

    /** One game tick: every level's game time advances by one. */
    public void tick() {
        tickCount++;
        levels.values().forEach(Level::tickTime);
    }

    /** Writes the game time and every level's dirty saved data. */
    public void saveAll() {
        levels.values().forEach(level -> level.getDataStorage().save());
        CompoundTag tag = new CompoundTag();
        tag.putString("LevelName", worldData.getLevelName());
        tag.putLong("Time", overworld().getGameTime());
        try {
            Files.createDirectories(worldFolder);
            Files.writeString(worldFolder.resolve("level.snbt"), tag.toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Logs every player out, then saves. */
    public void stopServer() {
        playerList.getPlayers().forEach(playerList::remove);
        saveAll();
    }

    /** Makes a player in the overworld and lets it join. */
    public ServerPlayer addPlayer(String name) {
        ServerPlayer player = new ServerPlayer(this, overworld(), name);
        playerList.placeNewPlayer(player);
        return player;
    }
}
