// Stand-in for Minecraft's net.minecraft.core.Registry, written from KEI's calls: the members typed by this
// range's id type (the others, with NeoForge's getData extension, are in StandInRegistryBase).
package net.minecraft.core;

import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends StandInRegistryBase<T> {
    ResourceLocation ROOT_REGISTRY_NAME = ResourceLocation.withDefaultNamespace("root");

    default ResourceLocation getKey(T value) { return getResourceKey(value).map(ResourceKey::location).orElse(null); }

    default T getValue(ResourceLocation id) { return getValue(ResourceKey.create(key(), id)); }

    default Optional<T> getOptional(ResourceLocation id) { return getOptional(ResourceKey.create(key(), id)); }

    default Optional<Holder.Reference<T>> get(ResourceLocation id) { return get(ResourceKey.create(key(), id)); }

    default boolean containsKey(ResourceLocation id) { return containsKey(ResourceKey.create(key(), id)); }

    default Set<ResourceLocation> keySet() {
        return registryKeySet().stream().map(ResourceKey::location).collect(Collectors.toCollection(LinkedHashSet::new));
    }

    static <T> T register(Registry<? super T> registry, String name, T value) {
        return register(registry, ResourceLocation.parse(name), value);
    }

    @SuppressWarnings("unchecked")
    static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        return register(registry, ResourceKey.create((ResourceKey<? extends Registry<V>>) registry.key(), id), value);
    }

    /**
     * Only a MappedRegistry works here, else ClassCastException; the game casts to
     * WritableRegistry.
     */
    static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        ((MappedRegistry<V>) registry).register(key, value);
        return value;
    }
}
