// Stand-in for Minecraft's net.minecraft.core.component.DataComponentType, written from KEI's calls.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

import net.minecraft.core.registries.BuiltInRegistries;

public final class DataComponentType<T> {
    private final Codec<T> codec;

    private DataComponentType(Codec<T> codec) {
        this.codec = codec;
    }

    public static <T> Builder<T> builder() { return new Builder<>(); }

    /** Null when the component is not saved. */
    public Codec<T> codec() { return codec; }

    public boolean isTransient() { return codec == null; }

    @Override public String toString() { return String.valueOf(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(this)); }

    public static final class Builder<T> {
        private Codec<T> codec;

        public Builder<T> persistent(Codec<T> codec) {
            this.codec = codec;
            return this;
        }

        /**
         * Accepts no codec; the game's build() throws unless a persistent or network codec is set.
         */
        public DataComponentType<T> build() { return new DataComponentType<>(codec); }
    }
}
