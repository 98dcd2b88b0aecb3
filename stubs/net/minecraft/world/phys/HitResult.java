// Stand-in for Minecraft's HitResult: where the player's look ended.
package net.minecraft.world.phys;

public abstract class HitResult {
    protected HitResult(Vec3 location) {}
}
