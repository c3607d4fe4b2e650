// Stand-in for Minecraft's net.minecraft.core.Registry, written from KEI's calls (with NeoForge's getData extension).
package net.minecraft.core;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.neoforged.neoforge.registries.datamaps.DataMapType;

public interface Registry<T> extends HolderLookup.RegistryLookup<T>, Iterable<T> {
    ResourceLocation ROOT_REGISTRY_NAME = ResourceLocation.withDefaultNamespace("root");

    @Override ResourceKey<? extends Registry<T>> key();

    default ResourceLocation getKey(T value) { return getResourceKey(value).map(ResourceKey::location).orElse(null); }

    Optional<ResourceKey<T>> getResourceKey(T value);

    int getId(T value);

    T byId(int id);

    default T getValue(ResourceLocation id) { return getValue(ResourceKey.create(key(), id)); }

    T getValue(ResourceKey<T> key);

    default Optional<T> getOptional(ResourceLocation id) { return getOptional(ResourceKey.create(key(), id)); }

    default Optional<T> getOptional(ResourceKey<T> key) { return Optional.ofNullable(getValue(key)); }

    default Optional<Holder.Reference<T>> get(ResourceLocation id) { return get(ResourceKey.create(key(), id)); }

    default boolean containsKey(ResourceLocation id) { return containsKey(ResourceKey.create(key(), id)); }

    boolean containsKey(ResourceKey<T> key);

    default Set<ResourceLocation> keySet() {
        return registryKeySet().stream().map(ResourceKey::location).collect(Collectors.toCollection(LinkedHashSet::new));
    }

    Set<ResourceKey<T>> registryKeySet();

    Set<Map.Entry<ResourceKey<T>, T>> entrySet();

    default Stream<T> stream() { return StreamSupport.stream(spliterator(), false); }

    int size();

    Holder<T> wrapAsHolder(T value);

    Stream<HolderSet.Named<T>> getTags();

    default Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag) {
        return get(tag).<Iterable<Holder<T>>>map(s -> s).orElse(Set.of());
    }

    <A> A getData(DataMapType<T, A> type, ResourceKey<T> key);

    static <T> T register(Registry<? super T> registry, String name, T value) {
        return register(registry, ResourceLocation.parse(name), value);
    }

    @SuppressWarnings("unchecked")
    static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        return register(registry, ResourceKey.create((ResourceKey<? extends Registry<V>>) registry.key(), id), value);
    }

    static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        ((MappedRegistry<V>) registry).register(key, value);
        return value;
    }
}
