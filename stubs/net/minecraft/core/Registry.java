// Stand-in for Minecraft's Registry: ids to objects; an unknown id creates its object on demand.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.resources.Identifier;

public final class Registry<T> {
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> byValue = new IdentityHashMap<>();
    private final Function<Identifier, T> factory;

    public Registry(Function<Identifier, T> factory) { this.factory = factory; }

    public synchronized T getValue(Identifier id) {
        if (id == null) return null;
        T value = byId.get(id);
        // Minecraft returns null or a default here; this stub makes a new entry.
        if (value == null) {
            value = factory.apply(id);
            byId.put(id, value);
            byValue.put(value, id);
        }
        return value;
    }

    public synchronized Identifier getKey(T value) { return byValue.get(value); }
}
