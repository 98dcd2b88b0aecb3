// Stand-in for Minecraft's Level: blocks, block entities, game time and a scoreboard of one dimension.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.scores.Scoreboard;
import net.neoforged.neoforge.capabilities.BlockCapability;
import standin.Trace;

public class Level {
    public static final ResourceKey<Level> OVERWORLD = dimensionKey("overworld");
    public static final ResourceKey<Level> NETHER = dimensionKey("the_nether");
    public static final ResourceKey<Level> END = dimensionKey("the_end");

    /** The world itself; a client-side Level made from another one shares it. */
    private static final class World {
        final ResourceKey<Level> dimension;
        final Scoreboard scoreboard;
        final Map<BlockPos, BlockState> blocks = new HashMap<>();
        final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
        final Set<Long> unloadedChunks = new HashSet<>();
        long gameTime;

        World(ResourceKey<Level> dimension, Scoreboard scoreboard) { this.dimension = dimension; this.scoreboard = scoreboard; }
    }

    private static final HolderLookup.Provider REGISTRIES = new HolderLookup.Provider() {};
    private final World world;
    private final boolean clientSide;
    private final Random random = new Random(0);

    public Level(ResourceKey<Level> dimension, Scoreboard scoreboard) {
        this.world = new World(dimension, scoreboard);
        this.clientSide = false;
    }

    /** A client-side view of mirror's world: same blocks, block entities, time and scoreboard. */
    protected Level(Level mirror) {
        this.world = mirror.world;
        this.clientSide = true;
    }

    public static ResourceKey<Level> dimensionKey(String path) {
        return ResourceKey.create(ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("dimension")), Identifier.withDefaultNamespace(path));
    }

    public ResourceKey<Level> dimension() { return world.dimension; }
    public boolean isClientSide() { return clientSide; }
    public long getGameTime() { return world.gameTime; }
    public void setGameTime(long time) { world.gameTime = time; }
    public void tickTime() { world.gameTime++; }
    public Scoreboard getScoreboard() { return world.scoreboard; }
    /**
     * A java.util.Random seeded with 0, so every run draws the same numbers, while Minecraft hands
     * out a RandomSource.
     */
    public Random getRandom() { return random; }
    public HolderLookup.Provider registryAccess() { return REGISTRIES; }

    /**
     * Every chunk counts as loaded until setChunkLoaded marks it otherwise, and build height is
     * not checked, unlike Minecraft.
     */
    public boolean isLoaded(BlockPos pos) { return !world.unloadedChunks.contains(ChunkPos.pack(pos.getX() >> 4, pos.getZ() >> 4)); }

    public void setChunkLoaded(int chunkX, int chunkZ, boolean loaded) {
        if (loaded) world.unloadedChunks.remove(ChunkPos.pack(chunkX, chunkZ));
        else world.unloadedChunks.add(ChunkPos.pack(chunkX, chunkZ));
    }

    public BlockState getBlockState(BlockPos pos) { return world.blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState()); }
    public BlockEntity getBlockEntity(BlockPos pos) { return world.blockEntities.get(pos); }

    /** Sets the block; a block entity of the same block stays, otherwise the block makes a new one. */
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        // Always returns true and notifies no neighbours or clients here, while Minecraft returns
        // false when nothing changed.
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        BlockEntity be = world.blockEntities.get(pos);
        if (state.isAir()) world.blocks.remove(pos);
        else world.blocks.put(pos, state);
        if (be == null || old.getBlock() != state.getBlock()) {
            world.blockEntities.remove(pos);
            be = state.getBlock().newBlockEntity(pos, state);
            if (be != null) {
                be.setLevel(this);
                world.blockEntities.put(pos, be);
            }
        }
        return true;
    }

    /** Stand-in: takes over the blocks and block entities of the same dimension from an earlier server of this world (kept in memory, not on disk). */
    public void takeBlocks(Level from) {
        world.blocks.putAll(from.world.blocks);
        from.world.blockEntities.forEach((pos, be) -> { be.setLevel(this); world.blockEntities.put(pos, be); });
    }

    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
        return capability.getCapability(this, pos, getBlockState(pos), getBlockEntity(pos), context);
    }

    public void addParticle(SimpleParticleType type, double x, double y, double z, double dx, double dy, double dz) {
        // Only prints a trace line instead of showing a particle.
        Trace.print("particle", type + String.format(Locale.ROOT, " %.2f %.2f %.2f", x, y, z));
    }
}
