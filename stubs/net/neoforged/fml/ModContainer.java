// Stand-in for NeoForge's ModContainer: keeps a mod's registered configs and extension points.
package net.neoforged.fml;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ArrayList;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    private final String modId;
    private final Map<ModConfig.Type, List<ModConfigSpec>> configs = new HashMap<>();
    private final Map<Class<?>, Object> extensions = new HashMap<>();

    public ModContainer(String modId) { this.modId = modId; }

    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        configs.computeIfAbsent(type, t -> new ArrayList<>()).add(spec);
    }

    public List<ModConfigSpec> getConfigs(ModConfig.Type type) { return configs.getOrDefault(type, List.of()); }

    /** The file name of a registered config, e.g. "mymod-client.toml". */
    public String configFileName(ModConfig.Type type) { return modId + "-" + type.name().toLowerCase() + ".toml"; }

    public <T> void registerExtensionPoint(Class<T> type, T extension) { extensions.put(type, extension); }

    public <T> Optional<T> getCustomExtension(Class<T> type) { return Optional.ofNullable(type.cast(extensions.get(type))); }
}
