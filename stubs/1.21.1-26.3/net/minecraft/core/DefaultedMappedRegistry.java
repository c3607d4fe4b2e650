// Stand-in for Minecraft's net.minecraft.core.DefaultedMappedRegistry, written from KEI's calls: unknown ids and values
// answer the default entry (air, empty, pig), as in the game.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DefaultedMappedRegistry<T> extends MappedRegistry<T> implements DefaultedRegistry<T> {
    private final ResourceLocation defaultKey;

    public DefaultedMappedRegistry(String defaultKey, ResourceKey<? extends Registry<T>> key) {
        super(key);
        this.defaultKey = ResourceLocation.parse(defaultKey);
    }

    @Override public ResourceLocation getDefaultKey() { return defaultKey; }

    @Override public ResourceLocation getKey(T value) {
        ResourceLocation id = super.getKey(value);
        return id == null ? defaultKey : id;
    }

    @Override public T getValue(ResourceLocation id) {
        T value = id == null ? null : super.getValue(id);
        return value == null ? super.getValue(defaultKey) : value;
    }

    @Override public Optional<T> getOptional(ResourceLocation id) { return Optional.ofNullable(super.getValue(id)); }
}
