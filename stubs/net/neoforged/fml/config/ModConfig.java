// Stand-in for NeoForge's ModConfig: only the config types the mod registers.
package net.neoforged.fml.config;

public final class ModConfig {
    public enum Type { CLIENT, SERVER }

    private ModConfig() {}
}
