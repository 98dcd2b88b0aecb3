// Stand-in for Minecraft's ResourceKey: an id inside a named registry (e.g. a dimension).
package net.minecraft.resources;

public final class ResourceKey<T> {
    private static final Identifier ROOT = Identifier.withDefaultNamespace("root");
    private final Identifier registry, identifier;

    private ResourceKey(Identifier registry, Identifier identifier) { this.registry = registry; this.identifier = identifier; }

    /** The key of a registry itself, e.g. createRegistryKey(withDefaultNamespace("dimension")). */
    public static <T> ResourceKey<T> createRegistryKey(Identifier name) { return new ResourceKey<>(ROOT, name); }
    public static <T> ResourceKey<T> create(ResourceKey<?> registry, Identifier id) { return new ResourceKey<>(registry.identifier, id); }

    public Identifier identifier() { return identifier; }

    public boolean equals(Object o) { return o instanceof ResourceKey<?> k && registry.equals(k.registry) && identifier.equals(k.identifier); }
    public int hashCode() { return 31 * registry.hashCode() + identifier.hashCode(); }
    public String toString() { return "ResourceKey[" + registry + " / " + identifier + "]"; }
}
