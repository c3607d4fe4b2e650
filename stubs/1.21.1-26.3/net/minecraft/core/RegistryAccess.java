// Stand-in for Minecraft's net.minecraft.core.RegistryAccess, written from KEI's calls.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.StandInIds;

public interface RegistryAccess extends HolderLookup.Provider {
    @Override <E> Optional<Registry<E>> lookup(ResourceKey<? extends Registry<? extends E>> key);

    @Override default <E> Registry<E> lookupOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        return this.<E>lookup(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + StandInIds.of(key)));
    }

    interface Frozen extends RegistryAccess {
    }

    @SuppressWarnings("unchecked")
    static Frozen fromRegistryOfRegistries(Registry<? extends Registry<?>> registries) {
        return new Frozen() {
            @Override public <E> Optional<Registry<E>> lookup(ResourceKey<? extends Registry<? extends E>> key) {
                return registries.getOptional(StandInIds.of(key)).map(r -> (Registry<E>) r);
            }
        };
    }
}
