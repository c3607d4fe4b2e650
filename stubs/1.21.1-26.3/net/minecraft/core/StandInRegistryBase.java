// Stand-in helper, not a Minecraft class: Registry's members every form shares (by key, value, id, tags; NeoForge's getData);
// Registry extends it and adds the members typed by this range's id type.
package net.minecraft.core;

import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.neoforged.neoforge.registries.datamaps.DataMapType;

public interface StandInRegistryBase<T> extends HolderLookup.RegistryLookup<T>, Iterable<T> {
    @Override ResourceKey<? extends Registry<T>> key();

    Optional<ResourceKey<T>> getResourceKey(T value);

    int getId(T value);

    T byId(int id);

    T getValue(ResourceKey<T> key);

    default Optional<T> getOptional(ResourceKey<T> key) { return Optional.ofNullable(getValue(key)); }

    boolean containsKey(ResourceKey<T> key);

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
}
