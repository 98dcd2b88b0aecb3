// Stand-in for NeoForge's SubmitCustomGeometryEvent: lets mods submit geometry while the level is drawn.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.LevelRenderState;
import net.neoforged.bus.api.Event;

public class SubmitCustomGeometryEvent extends Event {
    private final LevelRenderState renderState;
    private final SubmitNodeCollector collector;
    private final PoseStack poseStack;

    public SubmitCustomGeometryEvent(LevelRenderState renderState, SubmitNodeCollector collector, PoseStack poseStack) {
        this.renderState = renderState; this.collector = collector; this.poseStack = poseStack;
    }

    public LevelRenderState getLevelRenderState() { return renderState; }

    public SubmitNodeCollector getSubmitNodeCollector() { return collector; }

    public PoseStack getPoseStack() { return poseStack; }
}
