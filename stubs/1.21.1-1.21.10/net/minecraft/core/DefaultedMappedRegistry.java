// Stand-in for Minecraft's net.minecraft.core.DefaultedMappedRegistry, written from KEI's calls: unknown ids and values
// answer the default entry (air, empty, pig), as in the game.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.resources.ResourceKey;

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

    @Override public T getValue(ResourceKey<T> key) {
        T value = key == null ? null : super.getValue(key);
        return value == null ? super.getValue(ResourceKey.create(key(), defaultKey)) : value;
    }
}
