/*
 * Builds and reads ResourceLocation ids through static helpers, so callers need not know the
 * factory names.
 */
package io.github.garnonor.kei.v1_21_8;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/** {@link ResourceLocation} construction through its 1.21.8 named factories. */
public final class Ids {
    /**
     * Namespace shared by kei() ids and by the key-mapping translation keys.
     */
    public static final String MOD_ID = "kei";

    private Ids() {}

    /**
     * Takes both parts explicitly, for ids outside the mod's namespace.
     */
    public static ResourceLocation of(String namespace, String path) {
        return ResourceLocation.fromNamespaceAndPath(namespace, path);
    }

    public static ResourceLocation kei(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }

    /// An id in the minecraft namespace.
    public static ResourceLocation mc(String path) {
        return ResourceLocation.withDefaultNamespace(path);
    }

    /// Parses unknown data, so a bad id reads as absent (null) instead of throwing.
    public static ResourceLocation parse(String id) {
        try {
            // Callers must check for null, because no exception reaches them.
            return ResourceLocation.parse(id);
        } catch (RuntimeException ignored) {
            return null;
        }
    }

    public static ResourceLocation location(ResourceKey<?> key) {
        return key.location();
    }

    public static ResourceLocation item(Item item) {
        // Reads the item's id from the built-in item registry.
        return BuiltInRegistries.ITEM.getKey(item);
    }

    public static ResourceLocation block(Block block) {
        return BuiltInRegistries.BLOCK.getKey(block);
    }
}
