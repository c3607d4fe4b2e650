// Stand-in helper, not a Minecraft class: makes this range's id type (Identifier) for the stand-in's own wide code.
package net.minecraft.resources;

public final class StandInIds {
    private StandInIds() {
    }

    public static Identifier id(String id) { return Identifier.parse(id); }

    public static Identifier mc(String path) { return Identifier.withDefaultNamespace(path); }

    public static Identifier of(String namespace, String path) { return Identifier.fromNamespaceAndPath(namespace, path); }

    public static Identifier of(ResourceKey<?> key) { return key.identifier(); }
}
