// Stand-in for Minecraft's Frustum: a box is visible when it holds the camera or a corner lies within a 75 degree cone of the look.
package net.minecraft.client.renderer.culling;

import net.minecraft.client.Camera;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Frustum {
    private static final double COS_HALF_ANGLE = Math.cos(Math.toRadians(75));
    private final Camera camera;

    public Frustum(Camera camera) { this.camera = camera; }

    public boolean isVisible(AABB box) {
        Vec3 eye = camera.position();
        if (box.inflate(1e-6).contains(eye)) return true;
        for (int i = 0; i < 8; i++) {
            Vec3 d = new Vec3((i & 1) == 0 ? box.minX : box.maxX, (i & 2) == 0 ? box.minY : box.maxY, (i & 4) == 0 ? box.minZ : box.maxZ).subtract(eye);
            Vec3 look = camera.look();
            if (d.x * look.x + d.y * look.y + d.z * look.z >= d.length() * COS_HALF_ANGLE) return true;
        }
        return false;
    }
}
