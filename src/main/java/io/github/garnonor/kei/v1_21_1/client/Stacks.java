/*
 * Converts item stacks to and from JSON strings using the item codec with the given registry
 * lookup, and finds stacks in lists by item and components.
 */
package io.github.garnonor.kei.v1_21_1.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.resources.RegistryOps;
import net.minecraft.world.item.ItemStack;

/**
 * Persisting stacks as codec JSON against the given registries, so components survive a
 * restart. Failures yield {@code null} or an empty stack.
 */
public final class Stacks {
    private Stacks() {}

    /**
     * Encodes a count-one copy, so the stored count is always 1; an encode error yields null.
     */
    public static String encode(HolderLookup.Provider registries, ItemStack stack) {
        try {
            RegistryOps<JsonElement> ops = RegistryOps.create(JsonOps.INSTANCE, registries);
            return ItemStack.CODEC.encodeStart(ops, stack.copyWithCount(1))
                    .result().map(JsonElement::toString).orElse(null);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Malformed JSON throws from JsonParser, and a codec error leaves the result empty; both
     * become EMPTY.
     */
    public static ItemStack decode(HolderLookup.Provider registries, String json) {
        try {
            RegistryOps<JsonElement> ops = RegistryOps.create(JsonOps.INSTANCE, registries);
            return ItemStack.CODEC.parse(ops, JsonParser.parseString(json))
                    .result().orElse(ItemStack.EMPTY);
        } catch (RuntimeException e) {
            return ItemStack.EMPTY;
        }
    }

    /**
     * Empty results are dropped, so entries that fail to decode vanish and the output can be
     * shorter than the input.
     */
    public static List<ItemStack> decodeAll(HolderLookup.Provider registries, List<String> jsons) {
        List<ItemStack> out = new ArrayList<>();
        for (String json : jsons) {
            ItemStack stack = decode(registries, json);
            if (!stack.isEmpty()) {
                out.add(stack);
            }
        }
        return out;
    }

    /**
     * Order is kept; stacks that fail to encode are skipped rather than stored as null.
     */
    public static List<String> encodeAll(HolderLookup.Provider registries, List<ItemStack> stacks) {
        List<String> out = new ArrayList<>();
        for (ItemStack stack : stacks) {
            String json = encode(registries, stack);
            if (json != null) {
                out.add(json);
            }
        }
        return out;
    }

    /** Item and components, count ignored. */
    public static boolean same(ItemStack a, ItemStack b) {
        return ItemStack.isSameItemSameComponents(a, b);
    }

    /**
     * Linear scan for the first stack with the same item and components; counts are ignored, so a
     * stack of 16 matches a stored stack of 1. Returns -1 when absent.
     */
    public static int indexOf(List<ItemStack> list, ItemStack stack) {
        for (int i = 0; i < list.size(); i++) {
            if (same(list.get(i), stack)) {
                return i;
            }
        }
        return -1;
    }
}
