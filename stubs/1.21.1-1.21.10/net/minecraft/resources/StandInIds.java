// Stand-in helper, not a Minecraft class: makes this range's id type (ResourceLocation) for the stand-in's own wide code.
package net.minecraft.resources;

public final class StandInIds {
    private StandInIds() {
    }

    public static ResourceLocation id(String id) { return ResourceLocation.parse(id); }

    public static ResourceLocation mc(String path) { return ResourceLocation.withDefaultNamespace(path); }

    public static ResourceLocation of(String namespace, String path) { return ResourceLocation.fromNamespaceAndPath(namespace, path); }

    public static ResourceLocation of(ResourceKey<?> key) { return key.location(); }
}
