/*
 * Keeps a static map of block positions to timed highlights and draws particles around each one
 * whenever tick runs. addHighlight stores an expiry in game ticks, and tick drops entries whose
 * expiry has passed and spawns particles for the rest. focus rewrites every entry so that at most
 * one is marked focused, which adds particles and a third particle type. While no level is loaded,
 * tick does nothing, so expired entries stay until a level exists.
 */
package com.gartafen.indexer.client;

import com.gartafen.indexer.config.IndexerConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;

/** Renders particles at highlighted block positions */
public class ParticleHandler {
    /**
     * Keys are immutable copies of the caller's positions. Adding a position again replaces both
     * its expiry and its focus flag.
     */
    private static final Map<BlockPos, Highlight> ACTIVE_HIGHLIGHTS = new HashMap<>();

    public static void addHighlight(BlockPos pos, int durationSeconds) {
        addHighlight(pos, durationSeconds, false);
    }

    public static void addHighlight(BlockPos pos, int durationSeconds, boolean focused) {
        Minecraft mc = Minecraft.getInstance();
        // Expiry is an absolute game time in ticks at 20 per second, so 5 seconds at game time
        // 1000 expires at 1100. With no level loaded, game time counts from 0.
        long expiry = (mc.level != null ? mc.level.getGameTime() : 0L) + durationSeconds * 20L;
        ACTIVE_HIGHLIGHTS.put(pos.immutable(), new Highlight(expiry, focused));
    }

    public static void tick() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        long currentTick = mc.level.getGameTime();

        Iterator<Map.Entry<BlockPos, Highlight>> it = ACTIVE_HIGHLIGHTS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<BlockPos, Highlight> entry = it.next();
            Highlight h = entry.getValue();
            // The check runs before spawning, so an entry expiring at tick 1100 draws its last
            // particles at tick 1099. Removal goes through the iterator so the map can change
            // during the loop.
            if (currentTick >= h.expiryTick) {
                it.remove();
                continue;
            }

            // Spawn particles around the highlighted block
            BlockPos pos = entry.getKey();
            // The offset puts particles at the block centre. The random offsets below spread them
            // ±0.6, slightly past each face.
            double cx = pos.getX() + 0.5;
            double cy = pos.getY() + 0.5;
            double cz = pos.getZ() + 0.5;

            // Spawn a few particles per tick
            int density = IndexerConfig.PARTICLE_DENSITY.get() + (h.focused ? 2 : 0);
            // With a configured density of 3, an unfocused entry alternates END_ROD and GLOW. A
            // focused one gets 5 particles: END_ROD at i 0, 2 and 4, and HAPPY_VILLAGER at i 1 and
            // 3.
            for (int i = 0; i < density; i++) {
                mc.level.addParticle(
                    h.focused && i % 2 == 1 ? ParticleTypes.HAPPY_VILLAGER : i % 2 == 0 ? ParticleTypes.END_ROD : ParticleTypes.GLOW,
                    cx + (mc.level.getRandom().nextDouble() - 0.5) * 1.2,
                    cy + (mc.level.getRandom().nextDouble() - 0.5) * 1.2,
                    cz + (mc.level.getRandom().nextDouble() - 0.5) * 1.2,
                    0, 0.02, 0
                );
            }
        }
    }

    public static void clearAll() {
        ACTIVE_HIGHLIGHTS.clear();
    }

    public static void focus(BlockPos selected) {
        // Every entry keeps its expiry and is unfocused unless it equals selected, so null
        // unfocuses all. A selected position that is not in the map adds nothing.
        ACTIVE_HIGHLIGHTS.replaceAll((pos, highlight) -> new Highlight(highlight.expiryTick(), selected != null && pos.equals(selected)));
    }

    public static void clearFocus() {
        focus(null);
    }

    private record Highlight(long expiryTick, boolean focused) {}
}
