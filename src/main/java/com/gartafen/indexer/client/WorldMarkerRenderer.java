/*
 * Draws colored wireframe outlines around marked containers near the camera, in two phases each
 * frame. During render-state extraction, extractMarkers refreshes a short-lived cache of marked
 * entries from the current index, merges both halves of a double chest into one box, drops boxes
 * outside the view frustum, and stores camera-relative boxes with distance-faded colors under a
 * context key. During geometry submission, submitMarkers reads that list back and emits twelve
 * line segments per box. The cache lives in static fields shared by both phases and is invalidated
 * on logout.
 */
package com.gartafen.indexer.client;

import com.gartafen.indexer.config.IndexerConfig;
import com.gartafen.indexer.index.ContainerEntry;
import com.gartafen.indexer.index.IndexManager;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.util.context.ContextKey;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ExtractLevelRenderStateEvent;
import net.neoforged.neoforge.client.event.SubmitCustomGeometryEvent;

@EventBusSubscriber(modid = "containerindexer", value = Dist.CLIENT)
public final class WorldMarkerRenderer {
    /**
     * Key under which the extract phase hands the finished marker list to the submit phase through
     * the level render state.
     */
    private static final ContextKey<List<MarkerRenderState>> RENDER_STATE_KEY =
            new ContextKey<>(Identifier.parse("containerindexer:world_markers"));
    /**
     * Cache lifetime in game ticks; at the normal 20 ticks per second this is half a second.
     */
    private static final int CACHE_TICKS = 10;
    /**
     * Grows each box slightly so the outline sits just outside the block faces instead of exactly
     * on them.
     */
    private static final double OUTLINE_INFLATE = 0.003;

    private static String cachedDimension = "";
    private static BlockPos cachedCenter = BlockPos.ZERO;
    /**
     * A configured radius is always at least 4, so -1 never matches and forces the next
     * refreshCache call to query the index.
     */
    private static int cachedRadius = -1;
    private static long refreshAt;
    private static List<ContainerEntry> cachedEntries = List.of();

    private WorldMarkerRenderer() {}

    @SubscribeEvent
    public static void extractMarkers(ExtractLevelRenderStateEvent event) {
        // An empty list is still stored so the submit phase finds nothing to draw instead of data
        // left from an earlier frame.
        if (!IndexerConfig.WORLD_MARKERS_ENABLED.get()) {
            event.getRenderState().setRenderData(RENDER_STATE_KEY, List.of());
            return;
        }

        ClientLevel level = event.getLevel();
        Vec3 camera = event.getCamera().position();
        BlockPos center = BlockPos.containing(camera);
        int radius = IndexerConfig.WORLD_MARKER_DISTANCE.get();
        refreshCache(level, center, radius);

        int limit = IndexerConfig.MAX_WORLD_MARKERS.get();
        List<MarkerRenderState> markers = new ArrayList<>(Math.min(limit, cachedEntries.size()));
        Set<BlockPos> renderedContainers = new HashSet<>();
        for (ContainerEntry entry : cachedEntries) {
            // The limit counts outlines actually kept, so duplicate chest halves and off-screen
            // boxes do not use it up.
            if (markers.size() >= limit) break;
            MarkerBox markerBox = markerBox(level, entry.pos());
            // Both halves of a double chest report the same canonical position, so only the first
            // half reached adds the merged box.
            if (!renderedContainers.add(markerBox.canonicalPos())) continue;

            AABB worldBox = markerBox.box().inflate(OUTLINE_INFLATE);
            if (!event.getFrustum().isVisible(worldBox)) continue;
            double distance = Math.sqrt(worldBox.getCenter().distanceToSqr(camera));
            // Fade falls linearly from 1 at the camera to 0 at the radius; Math.max guards the
            // division. Example: radius 32, distance 16 gives fade 0.5 and alpha 80 + 75 = 155; at
            // or beyond the radius alpha stays at 80, and at distance 0 it reaches 230.
            float fade = 1.0f - (float) Math.min(1.0, distance / Math.max(1, radius));
            int alpha = (80 + Math.round(fade * 150.0f)) << 24;
            int color = alpha | entry.markerColor().rgb();

            // Boxes are stored relative to the camera, which is the space the submit phase
            // translates the pose in.
            markers.add(new MarkerRenderState(worldBox.move(-camera.x, -camera.y, -camera.z), color));
        }
        // An immutable copy is stored, so the list read in the submit phase cannot change
        // afterwards.
        event.getRenderState().setRenderData(RENDER_STATE_KEY, List.copyOf(markers));
    }

    /** The next world queries its own index instead of reusing this world's markers. */
    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Only the radius needs resetting: refreshCache reloads whenever the radius differs,
        // whatever the other cached fields hold.
        cachedRadius = -1;
    }

    @SubscribeEvent
    public static void submitMarkers(SubmitCustomGeometryEvent event) {
        List<MarkerRenderState> markers = event.getLevelRenderState().getRenderData(RENDER_STATE_KEY);
        // Null when no marker data was stored for this render state.
        if (markers == null || markers.isEmpty()) return;

        PoseStack poseStack = event.getPoseStack();
        for (MarkerRenderState marker : markers) {
            AABB box = marker.box();
            // Each box gets its own pushed pose moved to its minimum corner, so renderBox can draw
            // from the origin; popPose restores the pose for the next box.
            poseStack.pushPose();
            poseStack.translate(box.minX, box.minY, box.minZ);
            // Dimensions are computed here so the lambda only captures plain floats and the
            // marker's color.
            float width = (float) (box.maxX - box.minX);
            float height = (float) (box.maxY - box.minY);
            float depth = (float) (box.maxZ - box.minZ);
            event.getSubmitNodeCollector().submitCustomGeometry(
                    poseStack,
                    RenderTypes.LINES_TRANSLUCENT,
                    (pose, consumer) -> renderBox(pose, consumer, width, height, depth, marker.color()));
            poseStack.popPose();
        }
    }

    /**
     * Keeps the previous entries unless the dimension or radius changed, the camera block moved
     * more than 4 blocks (squared distance over 16), or CACHE_TICKS game ticks have passed.
     * Example: moving from (0,64,0) to (3,64,3) gives 18 and reloads; moving to (2,64,2) gives 8
     * and does not.
     */
    private static void refreshCache(ClientLevel level, BlockPos center, int radius) {
        String dimension = level.dimension().identifier().toString();
        long now = level.getGameTime();
        boolean moved = cachedCenter.distSqr(center) > 16.0;
        if (dimension.equals(cachedDimension) && radius == cachedRadius && !moved && now < refreshAt) return;

        // With no current index manager the cache holds an empty list, yet the fields below are
        // still updated, so no retry happens until the cache expires or the inputs change.
        IndexManager manager = IndexManager.getCurrent();
        cachedEntries = manager == null
                ? List.of()
                : manager.getMarkedContainers(center, level, radius);
        cachedDimension = dimension;
        // Stores an immutable position so later changes to the caller's object cannot move the
        // cached center.
        cachedCenter = center.immutable();
        cachedRadius = radius;
        refreshAt = now + CACHE_TICKS;
    }

    /**
     * A chest half that is not SINGLE gets a box spanning both halves, keyed by whichever half
     * sorts first under compare; every other block gets its own one-block box keyed by its
     * position.
     */
    private static MarkerBox markerBox(ClientLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (state.getBlock() instanceof ChestBlock && state.hasProperty(ChestBlock.TYPE)
                && state.getValue(ChestBlock.TYPE) != ChestType.SINGLE) {
            BlockPos connected = ChestBlock.getConnectedBlockPos(pos, state);
            // Example: halves at (5,64,3) and (5,64,4) tie on x and y, and z 3 < 4 picks (5,64,3)
            // from whichever half is asked.
            BlockPos canonical = compare(pos, connected) <= 0 ? pos : connected;
            return new MarkerBox(new AABB(pos).minmax(new AABB(connected)), canonical);
        }
        return new MarkerBox(new AABB(pos), pos);
    }

    /**
     * Orders positions by x, then y, then z, giving both chest halves one agreed winner.
     */
    private static int compare(BlockPos first, BlockPos second) {
        int x = Integer.compare(first.getX(), second.getX());
        if (x != 0) return x;
        int y = Integer.compare(first.getY(), second.getY());
        return y != 0 ? y : Integer.compare(first.getZ(), second.getZ());
    }

    /**
     * Draws the twelve box edges from the origin corner: four along x, then four along y, then
     * four along z.
     */
    private static void renderBox(PoseStack.Pose pose, VertexConsumer consumer,
                                  float width, float height, float depth, int color) {
        line(pose, consumer, 0, 0, 0, width, 0, 0, color);
        line(pose, consumer, 0, 0, depth, width, 0, depth, color);
        line(pose, consumer, 0, height, 0, width, height, 0, color);
        line(pose, consumer, 0, height, depth, width, height, depth, color);

        line(pose, consumer, 0, 0, 0, 0, height, 0, color);
        line(pose, consumer, width, 0, 0, width, height, 0, color);
        line(pose, consumer, 0, 0, depth, 0, height, depth, color);
        line(pose, consumer, width, 0, depth, width, height, depth, color);

        line(pose, consumer, 0, 0, 0, 0, 0, depth, color);
        line(pose, consumer, width, 0, 0, width, 0, depth, color);
        line(pose, consumer, 0, height, 0, 0, height, depth, color);
        line(pose, consumer, width, height, 0, width, height, depth, color);
    }

    /**
     * The normal is the segment's unit direction, set identically on both vertices, with a fixed
     * line width of 1.5.
     */
    private static void line(PoseStack.Pose pose, VertexConsumer consumer,
                             float x1, float y1, float z1, float x2, float y2, float z2, int color) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        float dz = z2 - z1;
        float length = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        float nx = dx / length;
        float ny = dy / length;
        float nz = dz / length;
        consumer.addVertex(pose, x1, y1, z1).setColor(color).setNormal(pose, nx, ny, nz).setLineWidth(1.5f);
        consumer.addVertex(pose, x2, y2, z2).setColor(color).setNormal(pose, nx, ny, nz).setLineWidth(1.5f);
    }

    /**
     * Pairs a block-space box with the position used to avoid drawing a double chest twice.
     */
    private record MarkerBox(AABB box, BlockPos canonicalPos) {}
    /**
     * Camera-relative box plus ARGB color, passed from the extract phase to the submit phase.
     */
    private record MarkerRenderState(AABB box, int color) {}
}
