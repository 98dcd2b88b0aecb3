// Stand-in for Minecraft's Language: en_us texts from every assets/<namespace>/lang/en_us.json on the class path.
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Stream;

public final class Language {
    private static volatile Language instance;
    private final Map<String, String> texts;

    private Language(Map<String, String> texts) { this.texts = texts; }

    /**
     * The instance is built once from the class path and then kept, while Minecraft replaces its
     * instance through Language.inject when the client reloads resources or changes language.
     */
    public static Language getInstance() {
        if (instance == null) instance = load(Thread.currentThread().getContextClassLoader());
        return instance;
    }

    public String getOrDefault(String key, String fallback) { return texts.getOrDefault(key, fallback); }

    private static Language load(ClassLoader loader) {
        if (loader == null) loader = Language.class.getClassLoader();
        Map<String, String> texts = new HashMap<>();
        try {
            TreeSet<String> namespaces = new TreeSet<>();
            // jars are found through their manifest too, in case they hold no "assets" directory entry
            List<URL> roots = new ArrayList<>(Collections.list(loader.getResources("assets")));
            roots.addAll(Collections.list(loader.getResources("META-INF/MANIFEST.MF")));
            for (URL root : roots) {
                if (root.getProtocol().equals("jar")) {
                    ((JarURLConnection) root.openConnection()).getJarFile().stream()
                            .map(e -> e.getName().split("/"))
                            .filter(p -> p.length == 4 && p[0].equals("assets") && p[2].equals("lang") && p[3].equals("en_us.json"))
                            .forEach(p -> namespaces.add(p[1]));
                } else if (root.getProtocol().equals("file") && root.getPath().endsWith("assets")) {
                    try (Stream<Path> dirs = Files.list(Path.of(root.toURI()))) {
                        dirs.forEach(d -> namespaces.add(d.getFileName().toString()));
                    }
                }
            }
            // "minecraft" first, so the mod's own files win on a shared key
            namespaces.remove("minecraft");
            for (String ns : Stream.concat(Stream.of("minecraft"), namespaces.stream()).toList()) {
                for (URL file : Collections.list(loader.getResources("assets/" + ns + "/lang/en_us.json"))) {
                    try (Reader r = new InputStreamReader(file.openStream(), StandardCharsets.UTF_8)) {
                        Map<String, String> m = new Gson().fromJson(r, new TypeToken<Map<String, String>>() {}.getType());
                        if (m != null) texts.putAll(m);
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the lang files", e);
        }
        return new Language(texts);
    }
}
