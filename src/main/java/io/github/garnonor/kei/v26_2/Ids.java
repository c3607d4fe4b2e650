/*
 * Builds Identifier values under the kei namespace, Minecraft's default namespace or any given
 * one, and reads identifiers back from resource keys and from the item and block registries.
 */
package io.github.garnonor.kei.v26_2;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/** Resource identifiers and registry names for one Minecraft version. */
public final class Ids {
    public static final String MOD_ID = "kei";

    private Ids() {}

    public static Identifier of(final String namespace, final String path) {
        return Identifier.fromNamespaceAndPath(namespace, path);
    }

    /**
     * Payload types and the key category are built through this, so they all share MOD_ID.
     */
    public static Identifier kei(final String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    public static Identifier mc(final String path) {
        // withDefaultNamespace puts the path in Minecraft's own namespace.
        return Identifier.withDefaultNamespace(path);
    }

    /** Returns null for text that is not a valid identifier. */
    public static Identifier parse(final String text) {
        try {
            // Identifier.parse throws on malformed text; catching RuntimeException turns that into
            // null, so callers must check for null.
            return Identifier.parse(text);
        } catch (final RuntimeException malformed) {
            return null;
        }
    }

    public static Identifier location(final ResourceKey<?> key) {
        return key.identifier();
    }

    public static Identifier item(final Item item) {
        return BuiltInRegistries.ITEM.getKey(item);
    }

    public static Identifier block(final Block block) {
        return BuiltInRegistries.BLOCK.getKey(block);
    }
}
