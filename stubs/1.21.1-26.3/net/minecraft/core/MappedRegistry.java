// Stand-in for Minecraft's net.minecraft.core.MappedRegistry, written from KEI's calls: entries in registration order,
// tags and NeoForge data maps. register/bindTags/bindData are what Bootstrap uses to fill it.
package net.minecraft.core;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.StandInIds;
import net.minecraft.tags.TagKey;
import net.neoforged.neoforge.registries.datamaps.DataMapType;

/**
 * Entries sit in one list in registration order, whose positions are their numeric ids, with key
 * and identity maps pointing at the same holders. Tags and data maps are set wholesale by
 * Bootstrap rather than loaded from data packs.
 */
public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceKey<T>, Holder.Reference<T>> byKey = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final List<Holder.Reference<T>> byId = new ArrayList<>();
    private final Map<TagKey<T>, HolderSet.Named<T>> tags = new LinkedHashMap<>();
    private final Map<DataMapType<T, ?>, Map<ResourceKey<T>, ?>> dataMaps = new HashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /**
     * There is no freeze here, so registration works at any time, while the game's registry
     * refuses it once frozen; a repeated key still throws.
     */
    public Holder.Reference<T> register(ResourceKey<T> id, T value) {
        if (byKey.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id);
        Holder.Reference<T> ref = new Holder.Reference<>(this, id, value);
        byKey.put(id, ref);
        byValue.put(value, ref);
        byId.add(ref);
        return ref;
    }

    /** Sets every tag of this registry (tags not named keep no members), and each holder's tag set. */
    public void bindTags(Map<TagKey<T>, List<Holder<T>>> values) {
        Map<Holder.Reference<T>, Set<TagKey<T>>> byHolder = new HashMap<>();
        values.forEach((tag, list) -> {
            getOrThrow(tag).contents = List.copyOf(list);
            for (Holder<T> h : list) if (h instanceof Holder.Reference<T> r) byHolder.computeIfAbsent(r, x -> new LinkedHashSet<>()).add(tag);
        });
        for (Holder.Reference<T> r : byId) r.tags = Set.copyOf(byHolder.getOrDefault(r, Set.of()));
    }

    /** NeoForge data map values of this registry's entries. */
    public <A> void bindData(DataMapType<T, A> type, Map<ResourceKey<T>, A> values) {
        dataMaps.put(type, Map.copyOf(values));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <A> A getData(DataMapType<T, A> type, ResourceKey<T> key) {
        Map<ResourceKey<T>, ?> map = dataMaps.get(type);
        return map == null ? null : (A) map.get(key);
    }

    @Override public ResourceKey<? extends Registry<T>> key() { return key; }

    @Override public Optional<ResourceKey<T>> getResourceKey(T value) {
        return Optional.ofNullable(byValue.get(value)).map(Holder.Reference::key);
    }

    @Override public int getId(T value) {
        Holder.Reference<T> r = byValue.get(value);
        return r == null ? -1 : byId.indexOf(r);
    }

    @Override public T byId(int id) { return id >= 0 && id < byId.size() ? byId.get(id).value() : null; }

    @Override public T getValue(ResourceKey<T> key) {
        Holder.Reference<T> r = byKey.get(key);
        return r == null ? null : r.value();
    }

    @Override public Optional<T> getOptional(ResourceKey<T> key) { return get(key).map(Holder.Reference::value); }

    @Override public Optional<Holder.Reference<T>> get(ResourceKey<T> key) { return Optional.ofNullable(byKey.get(key)); }

    @Override public Optional<HolderSet.Named<T>> get(TagKey<T> tag) { return Optional.ofNullable(tags.get(tag)); }

    /** Like the game's bootstrap lookups: a tag asked for before tags are bound is created (empty until bound). */
    @Override public HolderSet.Named<T> getOrThrow(TagKey<T> tag) { return tags.computeIfAbsent(tag, HolderSet.Named::new); }

    @Override public boolean containsKey(ResourceKey<T> key) { return byKey.containsKey(key); }

    @Override public Set<ResourceKey<T>> registryKeySet() {
        return byId.stream().map(Holder.Reference::key).collect(Collectors.toCollection(LinkedHashSet::new));
    }

    @Override public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        return byId.stream().map(r -> (Map.Entry<ResourceKey<T>, T>) new AbstractMap.SimpleImmutableEntry<>(r.key(), r.value()))
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    @Override public int size() { return byId.size(); }

    @Override public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> r = byValue.get(value);
        return r != null ? r : Holder.direct(value);
    }

    @Override public Stream<HolderSet.Named<T>> getTags() { return tags.values().stream(); }

    @Override public Stream<Holder.Reference<T>> listElements() { return byId.stream(); }

    @Override public Stream<HolderSet.Named<T>> listTags() { return getTags(); }

    @Override public Iterator<T> iterator() { return byId.stream().map(Holder.Reference::value).iterator(); }

    @Override public String toString() { return "Registry[" + StandInIds.of(key) + "]"; }
}
