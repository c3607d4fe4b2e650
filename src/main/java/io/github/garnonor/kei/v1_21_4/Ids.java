/*
 * Builds resource identifiers in the mod's namespace and in the default namespace, parses text
 * without throwing, and reads the registry keys of items, blocks and resource keys.
 */
package io.github.garnonor.kei.v1_21_4;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * Construction and extraction of resource identifiers.
 */
public final class Ids {
    public static final String MOD_ID = "kei";
    private Ids() {}

    public static ResourceLocation of(String namespace, String path) { return ResourceLocation.fromNamespaceAndPath(namespace, path); }
    /**
     * For example, kei("give") gives kei:give.
     */
    public static ResourceLocation kei(String path) { return of(MOD_ID, path); }
    /**
     * For example, mc("stone") gives minecraft:stone.
     */
    public static ResourceLocation mc(String path) { return ResourceLocation.withDefaultNamespace(path); }

    /** A malformed identifier returns {@code null} instead of throwing an exception. */
    public static ResourceLocation parse(String text) {
        try {
            return ResourceLocation.parse(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static ResourceLocation location(ResourceKey<?> key) { return key.location(); }

    /**
     * The id is looked up from the built-in item registry, and blocks are looked up the same way
     * from the block registry.
     */
    public static ResourceLocation item(Item item) { return BuiltInRegistries.ITEM.getKey(item); }
    public static ResourceLocation block(Block block) { return BuiltInRegistries.BLOCK.getKey(block); }
}
