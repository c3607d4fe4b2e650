/*
 * Builds and reads ResourceLocation ids for this port: from a namespace and path, under the kei or
 * minecraft namespace, from an item's registry key, or from a ResourceKey.
 */
package io.github.garnonor.kei.v1_21_1;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/** Resource ids of this version (ResourceLocation): every id KEI builds or reads goes through here. */
public final class Ids {
    /**
     * Namespace of every id built by kei(path), so kei("x") gives kei:x.
     */
    public static final String MOD_ID = "kei";

    private Ids() {}

    public static ResourceLocation of(String namespace, String path) {
        return ResourceLocation.fromNamespaceAndPath(namespace, path);
    }

    public static ResourceLocation kei(String path) {
        return of(MOD_ID, path);
    }

    public static ResourceLocation mc(String path) {
        return ResourceLocation.withDefaultNamespace(path);
    }

    public static ResourceLocation item(Item item) {
        return BuiltInRegistries.ITEM.getKey(item);
    }

    public static ResourceLocation location(ResourceKey<?> key) {
        return key.location();
    }
}
