/*
 * Converts item stacks to and from JSON text with the registry-aware item codec, and finds a stack
 * in a list by item and components. Encoding always writes a one-count copy, so counts are never
 * stored. Any entry that fails to encode or decode is dropped by the list helpers rather than
 * thrown.
 */
package io.github.garnonor.kei.v1_21_3.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.resources.RegistryOps;
import net.minecraft.world.item.ItemStack;

/**
 * {@link ItemStack}s without their count: equality and JSON storage for bookmarks and history.
 *
 * <p>Two stacks of the same item with different data components are different stacks; lookups
 * compare item and components with a linear scan.
 */
public final class Stacks {
    private Stacks() {}

    // ------------------------------------------------------------------ json

    public static String encode(HolderLookup.Provider registries, ItemStack stack) {
        try {
            // Registry ops let the codec resolve item and component references through the given
            // registries.
            var ops = RegistryOps.create(JsonOps.INSTANCE, registries);
            return ItemStack.CODEC
                    .encodeStart(ops, stack.copyWithCount(1))
                    .result()
                    .map(JsonElement::toString)
                    .orElse(null);
        } catch (RuntimeException e) {
            // Null is the failure signal that encodeAll filters out.
            return null;
        }
    }

    public static ItemStack decode(HolderLookup.Provider registries, String text) {
        try {
            var ops = RegistryOps.create(JsonOps.INSTANCE, registries);
            // Malformed JSON from the parser and codec errors both end as EMPTY.
            return ItemStack.CODEC
                    .parse(ops, JsonParser.parseString(text))
                    .result()
                    .orElse(ItemStack.EMPTY);
        } catch (RuntimeException e) {
            return ItemStack.EMPTY;
        }
    }

    public static List<ItemStack> decodeAll(HolderLookup.Provider registries, List<String> texts) {
        List<ItemStack> out = new ArrayList<>();
        for (String text : texts) {
            ItemStack stack = decode(registries, text);
            // Unreadable entries decode to EMPTY and are skipped, so the result can be shorter
            // than the input.
            if (!stack.isEmpty()) {
                out.add(stack);
            }
        }
        return out;
    }

    public static List<String> encodeAll(HolderLookup.Provider registries, List<ItemStack> stacks) {
        List<String> out = new ArrayList<>();
        for (ItemStack stack : stacks) {
            String text = encode(registries, stack);
            if (text != null) {
                out.add(text);
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ equality

    public static boolean same(ItemStack a, ItemStack b) {
        return ItemStack.isSameItemSameComponents(a, b);
    }

    public static int indexOf(List<ItemStack> list, ItemStack stack) {
        for (int i = 0; i < list.size(); i++) {
            // Stack counts play no part here, so the first stack with the same item and components
            // matches, and duplicates after it are never reached.
            if (same(list.get(i), stack)) {
                return i;
            }
        }
        return -1;
    }
}
