// Stand-in for NeoForge's FMLEnvironment: which side runs.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    /** Set by the stand-in loader. */
    public static Dist dist = Dist.CLIENT;

    public static Dist getDist() { return dist; }

    private FMLEnvironment() {}
}
