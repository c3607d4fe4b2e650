// Stand-in for NeoForge's net.neoforged.neoforge.registries.datamaps.DataMapType, written from KEI's calls.
package net.neoforged.neoforge.registries.datamaps;

import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class DataMapType<R, T> {
    private final ResourceLocation id;
    private final ResourceKey<Registry<R>> registryKey;
    private final Codec<T> codec;

    private DataMapType(ResourceLocation id, ResourceKey<Registry<R>> registryKey, Codec<T> codec) {
        this.id = id;
        this.registryKey = registryKey;
        this.codec = codec;
    }

    public static <T, R> Builder<T, R> builder(ResourceLocation id, ResourceKey<Registry<R>> registry, Codec<T> codec) {
        return new Builder<>(id, registry, codec);
    }

    public ResourceLocation id() { return id; }

    public ResourceKey<Registry<R>> registryKey() { return registryKey; }

    public Codec<T> codec() { return codec; }

    public static final class Builder<T, R> {
        private final ResourceLocation id;
        private final ResourceKey<Registry<R>> registry;
        private final Codec<T> codec;

        Builder(ResourceLocation id, ResourceKey<Registry<R>> registry, Codec<T> codec) {
            this.id = id;
            this.registry = registry;
            this.codec = codec;
        }

        public DataMapType<R, T> build() { return new DataMapType<>(id, registry, codec); }
    }
}
