package com.gartafen.indexer.client;

import com.gartafen.indexer.config.IndexerConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundEvents;

/** Plays a sound locally on the client when a search finds matches. */
public class SoundHandler {

    /**
     * Does nothing without a player. Volume comes from config and pitch is fixed at 1.0.
     */
    public static void playSearchResultSound() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        float volume = IndexerConfig.SOUND_VOLUME.get().floatValue();
        mc.player.playSound(SoundEvents.EXPERIENCE_ORB_PICKUP, volume, 1.0f);
    }
}
