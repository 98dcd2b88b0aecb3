// Stand-in for NeoForge's ModConfigSpec: typed config values loaded from and saved to a TOML file.
package net.neoforged.neoforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import org.tomlj.Toml;
import org.tomlj.TomlParseResult;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private Path file;

    private ModConfigSpec(List<ConfigValue<?>> values) { this.values = List.copyOf(values); }

    /** Stand-in: reads the file (values missing or invalid fall back to defaults), writing it when it is missing or needs fixing. */
    public void load(Path file) {
        this.file = file;
        boolean rewrite = !Files.exists(file);
        TomlParseResult toml = null;
        if (!rewrite) {
            try { toml = Toml.parse(file); } catch (IOException e) { throw new UncheckedIOException(e); }
            rewrite = toml.hasErrors();
        }
        for (ConfigValue<?> value : values) rewrite |= !value.read(toml == null || toml.hasErrors() ? null : toml.get(value.name));
        if (rewrite) save();
    }

    public void save() {
        if (file == null) return;
        List<String> entries = new ArrayList<>();
        for (ConfigValue<?> value : values) {
            StringBuilder entry = new StringBuilder();
            for (String line : value.comment) entry.append("#").append(line).append('\n');
            if (value.range != null) entry.append("#").append(value.range).append('\n');
            entries.add(entry.append(value.name).append(" = ").append(value.write()).append('\n').toString());
        }
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, String.join("\n", entries));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private List<String> comment = List.of();

        public Builder comment(String... lines) { comment = List.of(lines); return this; }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(name, defaultValue, comment));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(name, defaultValue, min, max, comment));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(name, defaultValue, min, max, comment));
        }

        public <E extends Enum<E>> EnumValue<E> defineEnum(String name, E defaultValue) {
            return add(new EnumValue<>(name, defaultValue, comment));
        }

        public ModConfigSpec build() { return new ModConfigSpec(values); }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = List.of();
            return value;
        }
    }

    public static class ConfigValue<T> {
        final String name;
        final List<String> comment;
        final String range;
        private final T defaultValue;
        private final Function<Object, T> parse;
        private T value;

        ConfigValue(String name, T defaultValue, List<String> comment, String range, Function<Object, T> parse) {
            this.name = name; this.defaultValue = defaultValue; this.comment = comment; this.range = range; this.parse = parse;
            this.value = defaultValue;
        }

        /**
         * Returns the default until load runs, where NeoForge's ConfigValue.get throws before its
         * config is loaded.
         */
        public T get() { return value; }

        public void set(T value) { this.value = value; }

        /** Takes a TOML value; returns false (keeping the default) when it is missing or invalid. */
        boolean read(Object raw) {
            T parsed = raw == null ? null : parse.apply(raw);
            value = parsed == null ? defaultValue : parsed;
            return parsed != null;
        }

        String write() { return value instanceof Enum<?> e ? "\"" + e.name() + "\"" : String.valueOf(value); }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String name, boolean defaultValue, List<String> comment) {
            super(name, defaultValue, comment, null, raw -> raw instanceof Boolean b ? b : null);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String name, int defaultValue, int min, int max, List<String> comment) {
            super(name, defaultValue, comment, "Range: " + min + " ~ " + max,
                    raw -> raw instanceof Long l && l >= min && l <= max ? l.intValue() : null);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String name, double defaultValue, double min, double max, List<String> comment) {
            super(name, defaultValue, comment, "Range: " + min + " ~ " + max,
                    raw -> raw instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max ? n.doubleValue() : null);
        }
    }

    /**
     * Matches the stored name exactly, where NeoForge's defineEnum by default ignores case.
     */
    public static class EnumValue<E extends Enum<E>> extends ConfigValue<E> {
        EnumValue(String name, E defaultValue, List<String> comment) {
            super(name, defaultValue, comment, "Allowed Values: " + String.join(", ",
                            Arrays.stream(defaultValue.getDeclaringClass().getEnumConstants()).map(Enum::name).toList()),
                    raw -> Arrays.stream(defaultValue.getDeclaringClass().getEnumConstants())
                            .filter(c -> c.name().equals(raw)).findFirst().orElse(null));
        }
    }
}
