// Stand-in for Minecraft's VertexConsumer: receives vertices; implementations rasterise or record them.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3x2fc;
import org.joml.Vector2f;
import org.joml.Vector3f;

public interface VertexConsumer {
    VertexConsumer addVertex(float x, float y, float z);

    /** ARGB colour of the last vertex. */
    VertexConsumer setColor(int argb);

    /**
     * Normals are ignored here, whereas Minecraft's VertexConsumer leaves setNormal for each
     * implementation to define.
     */
    default VertexConsumer setNormal(float x, float y, float z) { return this; }

    default VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) { return setNormal(x, y, z); }

    default VertexConsumer setLineWidth(float width) { return this; }

    default VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
        Vector3f v = pose.pose().transformPosition(x, y, z, new Vector3f());
        return addVertex(v.x, v.y, v.z);
    }

    default VertexConsumer addVertexWith2DPose(Matrix3x2fc pose, float x, float y) {
        Vector2f v = pose.transformPosition(x, y, new Vector2f());
        return addVertex(v.x, v.y, 0);
    }
}
