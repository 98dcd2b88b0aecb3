// Stand-in for Minecraft's SubmitNodeCollector: records the line geometry submitted while the level is drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.world.phys.Vec3;
import standin.Trace;

/**
 * Unlike Minecraft, where SubmitNodeCollector is an interface whose submissions are queued and
 * drawn in a later pass, this stub is a class that turns each submission into Line records at once
 * and keeps them for lines().
 */
public class SubmitNodeCollector {
    public interface CustomGeometryRenderer { void render(PoseStack.Pose pose, VertexConsumer consumer); }

    /** One line in world coordinates with its ARGB colour. */
    public record Line(Vec3 from, Vec3 to, int color, RenderType type) {}

    private final Vec3 camera;
    private final List<Line> lines = new ArrayList<>();

    /** Submitted vertices are relative to camera. */
    public SubmitNodeCollector(Vec3 camera) { this.camera = camera; }

    public List<Line> lines() { return List.copyOf(lines); }

    /** Runs the renderer at once; every two vertices make a line. Prints one "outline" trace line per submission. */
    public void submitCustomGeometry(PoseStack poseStack, RenderType type, CustomGeometryRenderer renderer) {
        int first = lines.size();
        List<float[]> vertices = new ArrayList<>();
        renderer.render(poseStack.last(), new VertexConsumer() {
            public VertexConsumer addVertex(float x, float y, float z) { vertices.add(new float[] {x, y, z, 0}); return this; }

            public VertexConsumer setColor(int argb) { vertices.getLast()[3] = Float.intBitsToFloat(argb); return this; }
        });
        for (int i = 0; i + 1 < vertices.size(); i += 2) {
            float[] a = vertices.get(i), b = vertices.get(i + 1);
            lines.add(new Line(camera.add(a[0], a[1], a[2]), camera.add(b[0], b[1], b[2]), Float.floatToRawIntBits(a[3]), type));
        }
        if (lines.size() == first) return;
        double[] min = {Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE}, max = {-Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
        for (Line line : lines.subList(first, lines.size())) {
            for (Vec3 v : List.of(line.from(), line.to())) {
                double[] c = {v.x, v.y, v.z};
                for (int k = 0; k < 3; k++) { min[k] = Math.min(min[k], c[k]); max[k] = Math.max(max[k], c[k]); }
            }
        }
        Trace.print("outline", String.format(Locale.ROOT, "%d lines #%08X from %.1f %.1f %.1f to %.1f %.1f %.1f", lines.size() - first,
            lines.get(first).color(), r(min[0]), r(min[1]), r(min[2]), r(max[0]), r(max[1]), r(max[2])));
    }

    private static double r(double v) { return Math.round(v * 10) / 10.0;
    }
}
