// Stand-in for Minecraft's LevelRenderState: per-frame data handed from extraction to submission.
package net.minecraft.client.renderer.state;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.util.context.ContextKey;

public class LevelRenderState {
    private final Map<ContextKey<?>, Object> data = new HashMap<>();

    public <T> void setRenderData(ContextKey<T> key, T value) { data.put(key, value); }

    @SuppressWarnings("unchecked")
    public <T> T getRenderData(ContextKey<T> key) { return (T) data.get(key); }
}
