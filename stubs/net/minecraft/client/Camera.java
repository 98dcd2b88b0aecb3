// Stand-in for Minecraft's Camera: where the level is seen from.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
    private final Vec3 position, look;

    public Camera(Vec3 position, Vec3 look) { this.position = position; this.look = look; }

    public Vec3 position() { return position; }
    public Vec3 look() { return look; }
}
