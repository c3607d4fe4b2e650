// Stand-in for NeoForge's net.neoforged.neoforge.registries.datamaps.DataMapType, written from KEI's calls.
package net.neoforged.neoforge.registries.datamaps;

import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.Identifier;

public final class DataMapType<R, T> {
    private final Identifier id;
    private final ResourceKey<Registry<R>> registryKey;
    private final Codec<T> codec;

    private DataMapType(Identifier id, ResourceKey<Registry<R>> registryKey, Codec<T> codec) {
        this.id = id;
        this.registryKey = registryKey;
        this.codec = codec;
    }

    public static <T, R> Builder<T, R> builder(Identifier id, ResourceKey<Registry<R>> registry, Codec<T> codec) {
        return new Builder<>(id, registry, codec);
    }

    public Identifier id() { return id; }

    public ResourceKey<Registry<R>> registryKey() { return registryKey; }

    public Codec<T> codec() { return codec; }

    public static final class Builder<T, R> {
        private final Identifier id;
        private final ResourceKey<Registry<R>> registry;
        private final Codec<T> codec;

        Builder(Identifier id, ResourceKey<Registry<R>> registry, Codec<T> codec) {
            this.id = id;
            this.registry = registry;
            this.codec = codec;
        }

        public DataMapType<R, T> build() { return new DataMapType<>(id, registry, codec); }
    }
}
