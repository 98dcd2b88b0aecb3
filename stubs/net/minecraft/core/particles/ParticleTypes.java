// Stand-in for Minecraft's ParticleTypes: only the members the mod calls.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final SimpleParticleType END_ROD = new SimpleParticleType("minecraft:end_rod");
    public static final SimpleParticleType GLOW = new SimpleParticleType("minecraft:glow");
    public static final SimpleParticleType HAPPY_VILLAGER = new SimpleParticleType("minecraft:happy_villager");

    private ParticleTypes() {}
}
