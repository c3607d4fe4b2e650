// Stand-in for Minecraft's net.minecraft.core.Registry, written from KEI's calls: the members typed by this
// range's id type (the others, with NeoForge's getData extension, are in StandInRegistryBase).
package net.minecraft.core;

import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.Identifier;

public interface Registry<T> extends StandInRegistryBase<T> {
    Identifier ROOT_REGISTRY_NAME = Identifier.withDefaultNamespace("root");

    default Identifier getKey(T value) { return getResourceKey(value).map(ResourceKey::identifier).orElse(null); }

    default T getValue(Identifier id) { return getValue(ResourceKey.create(key(), id)); }

    default Optional<T> getOptional(Identifier id) { return getOptional(ResourceKey.create(key(), id)); }

    default Optional<Holder.Reference<T>> get(Identifier id) { return get(ResourceKey.create(key(), id)); }

    default boolean containsKey(Identifier id) { return containsKey(ResourceKey.create(key(), id)); }

    default Set<Identifier> keySet() {
        return registryKeySet().stream().map(ResourceKey::identifier).collect(Collectors.toCollection(LinkedHashSet::new));
    }

    static <T> T register(Registry<? super T> registry, String name, T value) {
        return register(registry, Identifier.parse(name), value);
    }

    @SuppressWarnings("unchecked")
    static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        return register(registry, ResourceKey.create((ResourceKey<? extends Registry<V>>) registry.key(), id), value);
    }

    /**
     * Needs a MappedRegistry, or the cast throws; the game casts to WritableRegistry instead.
     */
    static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        ((MappedRegistry<V>) registry).register(key, value);
        return value;
    }
}
