/*
 * Converts item stacks to and from JSON strings through the item stack codec, using registry-aware
 * ops from the given lookup. Stacks are stored with count 1. Failures become null when encoding
 * and an empty stack when decoding, and the list methods drop them. indexOf matches by item and
 * components only, which is how Session finds duplicates in its bookmark and history lists.
 */
package io.github.garnonor.kei.v26_1_2.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.resources.RegistryOps;
import net.minecraft.world.item.ItemStack;

/** Converting item stacks to the persisted JSON form and back. */
public final class Stacks {

    private Stacks() {}

    /** A stack as JSON, without the stack size; null when it can't be encoded. */
    public static String encode(HolderLookup.Provider registries, ItemStack stack) {
        try {
            RegistryOps<JsonElement> ops = RegistryOps.create(JsonOps.INSTANCE, registries);
            // Encodes a one-count copy so the text carries no stack size. An empty codec result,
            // meaning an encoding error, becomes null.
            return ItemStack.CODEC.encodeStart(ops, stack.copyWithCount(1))
                    .result()
                    .map(JsonElement::toString)
                    .orElse(null);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static ItemStack decode(HolderLookup.Provider registries, String text) {
        try {
            RegistryOps<JsonElement> ops = RegistryOps.create(JsonOps.INSTANCE, registries);
            // Malformed JSON makes JsonParser throw a RuntimeException, and the catch below turns
            // that into an empty stack.
            return ItemStack.CODEC.parse(ops, JsonParser.parseString(text))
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
            // Entries that fail to decode, for example ones naming an item missing from the
            // current registries, are dropped here. Session.save() then writes only what survived,
            // so they are lost from the file.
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
            // Stacks that cannot be encoded are left out instead of being stored as null.
            if (text != null) {
                out.add(text);
            }
        }
        return out;
    }

    /** Same item with the same components, ignoring the count. */
    public static boolean same(ItemStack first, ItemStack second) {
        return ItemStack.isSameItemSameComponents(first, second);
    }

    public static int indexOf(List<ItemStack> list, ItemStack stack) {
        // Linear scan that returns the first match, or -1 when nothing matches.
        for (int i = 0; i < list.size(); i++) {
            if (same(list.get(i), stack)) {
                return i;
            }
        }
        return -1;
    }
}
