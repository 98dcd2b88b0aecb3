// Stand-in host machinery: starts the mod found through META-INF/neoforge.mods.toml, as NeoForge's loader would.
package standin;

import java.lang.reflect.Constructor;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import net.minecraft.client.KeyMapping;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.tomlj.Toml;
import org.tomlj.TomlArray;
import org.tomlj.TomlParseResult;

/**
 * Starts only the mod named by the first mods table in neoforge.mods.toml, unlike NeoForge, which
 * loads every mod that a mods.toml lists.
 */
public final class Loader {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    /** The key mappings the mod registered (client only). */
    public static final List<KeyMapping> KEY_MAPPINGS = new ArrayList<>();
    public static final List<IModPlugin> JEI_PLUGINS = new ArrayList<>();
    public static ModContainer container;
    public static IEventBus modBus;

    private Loader() {}

    /**
     * Starts the mod once per JVM: sets the side and the game folder, applies the mixins, constructs the @Mod class,
     * loads client configs from gameDir/config, registers @EventBusSubscriber classes, posts the registration events
     * and hands JEI plugins a runtime. A later call only moves the game folder and reloads the client configs.
     */
    public static synchronized ModContainer start(Dist dist, Path gameDir) throws Exception {
        FMLPaths.setGameDir(gameDir);
        if (container != null) {
            loadConfigs(ModConfig.Type.CLIENT, FMLPaths.CONFIGDIR.get());
            return container;
        }
        FMLEnvironment.dist = dist;
        ClassLoader loader = Loader.class.getClassLoader();
        URL modsToml = loader.getResource(MODS_TOML);
        if (modsToml == null) throw new IllegalStateException(MODS_TOML + " not found on the class path");
        TomlParseResult toml;
        try (var in = modsToml.openStream()) { toml = Toml.parse(in); }
        if (toml.hasErrors()) throw new IllegalStateException(MODS_TOML + ": " + toml.errors());
        String modId = toml.getArray("mods").getTable(0).getString("modId");
        ModList.get().add(modId);
        boolean jei = loader.getResource("mezz/jei/api/IModPlugin.class") != null;
        if (jei) ModList.get().add("jei");

        TomlArray mixins = toml.getArray("mixins");
        for (int i = 0; mixins != null && i < mixins.size(); i++) Mixins.load(mixins.getTable(i).getString("config"), dist.isClient());

        Map<String, List<String>> annotated = scan(loader, modsToml);
        Class<?> modClass = null;
        for (String name : annotated.getOrDefault("Lnet/neoforged/fml/common/Mod;", List.of())) {
            Class<?> c = Class.forName(name, false, loader);
            if (c.getAnnotation(Mod.class).value().equals(modId)) modClass = c;
        }
        if (modClass == null) throw new IllegalStateException("no @Mod(\"" + modId + "\") class found");
        String prefix = modClass.getPackageName() + ".";

        modBus = BusBuilder.builder().build();
        container = new ModContainer(modId);
        construct(modClass);
        if (dist.isClient()) loadConfigs(ModConfig.Type.CLIENT, FMLPaths.CONFIGDIR.get());

        for (String name : annotated.getOrDefault("Lnet/neoforged/fml/common/EventBusSubscriber;", List.of())) {
            if (!name.startsWith(prefix)) continue;
            Class<?> c = Class.forName(name, false, loader);
            if (List.of(c.getAnnotation(EventBusSubscriber.class).value()).contains(dist)) NeoForge.EVENT_BUS.register(c);
        }
        modBus.post(new RegisterPayloadHandlersEvent());
        if (dist.isClient()) KEY_MAPPINGS.addAll(modBus.post(new RegisterKeyMappingsEvent()).getMappings());

        if (jei && dist.isClient()) {
            for (String name : annotated.getOrDefault("Lmezz/jei/api/JeiPlugin;", List.of())) {
                if (name.startsWith(prefix)) JEI_PLUGINS.add((IModPlugin) Class.forName(name, true, loader).getConstructor().newInstance());
            }
            for (IModPlugin plugin : JEI_PLUGINS) plugin.onRuntimeAvailable(Jei.RUNTIME);
        }
        return container;
    }

    /** The server config of a world: loaded from (or written with defaults to) worldDir/serverconfig. */
    public static void loadServerConfig(Path worldDir) { loadConfigs(ModConfig.Type.SERVER, worldDir.resolve("serverconfig")); }

    private static void loadConfigs(ModConfig.Type type, Path dir) {
        for (ModConfigSpec spec : container.getConfigs(type)) spec.load(dir.resolve(container.configFileName(type)));
    }

    /** Tells JEI plugins the runtime is gone (JEI does this when the player leaves a world). */
    public static void jeiUnavailable() { JEI_PLUGINS.forEach(IModPlugin::onRuntimeUnavailable); }

    /** Tells JEI plugins the runtime is back (when the player joins a world again). */
    public static void jeiAvailable() { JEI_PLUGINS.forEach(p -> p.onRuntimeAvailable(Jei.RUNTIME)); }

    /** Fills the mod's constructor parameters by type: mod bus, container, side. */
    private static Object construct(Class<?> modClass) throws Exception {
        // Takes the first public constructor and passes null for any parameter type other than
        // IEventBus, ModContainer or Dist, whereas NeoForge's mod container fails with an error on
        // a constructor argument it does not support.
        Constructor<?> constructor = modClass.getConstructors()[0];
        Class<?>[] types = constructor.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            args[i] = types[i] == IEventBus.class ? modBus : types[i] == ModContainer.class ? container
                    : types[i] == Dist.class ? FMLEnvironment.dist : null;
        }
        return constructor.newInstance(args);
    }

    /** Class names by runtime-visible annotation, read from the class files of the class path's folders and the mod's jar. */
    private static Map<String, List<String>> scan(ClassLoader loader, URL modsToml) throws Exception {
        Set<Path> roots = new LinkedHashSet<>();
        for (URL url : Collections.list(loader.getResources(""))) if (url.getProtocol().equals("file")) roots.add(Path.of(url.toURI()));
        FileSystem jar = null;
        if (modsToml.getProtocol().equals("jar")) {
            String spec = modsToml.toString();
            jar = FileSystems.newFileSystem(URI.create(spec.substring(0, spec.indexOf("!/"))), Map.of());
            roots.add(jar.getPath("/"));
        } else {
            roots.add(Path.of(modsToml.toURI()).getParent().getParent());
        }
        Map<String, List<String>> found = new HashMap<>();
        try {
            for (Path root : roots) {
                List<Path> classes;
                try (Stream<Path> walk = Files.walk(root)) {
                    classes = walk.filter(p -> p.toString().endsWith(".class")).toList();
                }
                for (Path file : classes) {
                    new ClassReader(Files.readAllBytes(file)).accept(new ClassVisitor(Opcodes.ASM9) {
                        private String name;

                        public void visit(int v, int a, String name, String s, String sup, String[] i) { this.name = name.replace('/', '.'); }

                        public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
                            List<String> list = found.computeIfAbsent(desc, k -> new ArrayList<>());
                            if (!list.contains(name)) list.add(name);
                            return null;
                        }
                    }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
                }
            }
        } finally {
            if (jar != null) jar.close();
        }
        return found;
    }
}
