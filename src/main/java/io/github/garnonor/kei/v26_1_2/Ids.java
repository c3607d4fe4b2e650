/*
 * Builds identifiers in the mod's namespace or the vanilla one, parses strings leniently, and
 * reads registry keys for items and blocks.
 */
package io.github.garnonor.kei.v26_1_2;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/** Identifier helpers. */
public final class Ids {
    public static final String MOD_ID = "kei";

    private Ids() {}

    public static Identifier of(String namespace, String path) {
        return Identifier.fromNamespaceAndPath(namespace, path);
    }

    public static Identifier kei(String path) {
        // For example, kei("fill") gives the identifier with namespace "kei" and path "fill".
        return of(MOD_ID, path);
    }

    public static Identifier mc(String path) {
        return Identifier.withDefaultNamespace(path);
    }

    /** Lenient parse (null if malformed). */
    public static Identifier parse(String id) {
        // Any RuntimeException from parsing is swallowed, so malformed input yields null and
        // callers must null-check the result.
        try { return Identifier.parse(id); } catch (RuntimeException e) { return null; }
    }

    public static Identifier location(ResourceKey<?> key) {
        return key.identifier();
    }

    public static Identifier item(Item item) {
        return BuiltInRegistries.ITEM.getKey(item);
    }

    public static Identifier block(Block block) {
        return BuiltInRegistries.BLOCK.getKey(block);
    }
}
