// Stand-in for NeoForge's ExtractLevelRenderStateEvent: lets mods put data on the frame's level render state.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.state.LevelRenderState;
import net.neoforged.bus.api.Event;

public class ExtractLevelRenderStateEvent extends Event {
    private final ClientLevel level;
    private final Camera camera;
    private final Frustum frustum;
    private final LevelRenderState renderState;

    public ExtractLevelRenderStateEvent(ClientLevel level, Camera camera, Frustum frustum, LevelRenderState renderState) {
        this.level = level; this.camera = camera; this.frustum = frustum; this.renderState = renderState;
    }

    public ClientLevel getLevel() { return level; }

    public Camera getCamera() { return camera; }

    public Frustum getFrustum() { return frustum; }

    public LevelRenderState getRenderState() { return renderState; }
}
