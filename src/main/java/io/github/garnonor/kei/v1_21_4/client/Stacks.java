/*
 * Stores client item stacks as JSON strings through the item codec, with registry-aware ops, and
 * matches stacks by item plus components. Encoding always writes a one-item copy of the stack.
 * encode and decode turn runtime failures into null or an empty stack, so encodeAll and decodeAll
 * drop unreadable entries instead of failing the whole list.
 */
package io.github.garnonor.kei.v1_21_4.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.resources.RegistryOps;
import net.minecraft.world.item.ItemStack;

/** Item stack identity and persistence for the client. */
public final class Stacks {

    private Stacks() {}

    // ---- persistence: JSON through the item codec, including components ----

    public static String encode(HolderLookup.Provider registries, ItemStack stack) {
        try {
            var ops = RegistryOps.create(JsonOps.INSTANCE, registries);
            // With the count forced to one, the JSON holds only the item and its components.
            return ItemStack.CODEC.encodeStart(ops, stack.copyWithCount(1))
                .result()
                .map(JsonElement::toString)
                .orElse(null);
        } catch (RuntimeException e) {
            // Both a codec error (empty result) and an exception end as null, which encodeAll
            // skips.
            return null;
        }
    }

    public static ItemStack decode(HolderLookup.Provider registries, String text) {
        try {
            var ops = RegistryOps.create(JsonOps.INSTANCE, registries);
            return ItemStack.CODEC.parse(ops, JsonParser.parseString(text))
                .result()
                .orElse(ItemStack.EMPTY);
        } catch (RuntimeException e) {
            // Malformed JSON throws from the Gson parser and lands here, so decodeAll drops it
            // like any other unreadable entry.
            return ItemStack.EMPTY;
        }
    }

    public static List<ItemStack> decodeAll(
            HolderLookup.Provider registries, List<String> texts) {
        var out = new ArrayList<ItemStack>();
        for (String text : texts) {
            ItemStack stack = decode(registries, text);
            // The output can be shorter than the input, since failed decodes come back empty.
            if (!stack.isEmpty()) out.add(stack);
        }
        return out;
    }

    public static List<String> encodeAll(
            HolderLookup.Provider registries, List<ItemStack> stacks) {
        var out = new ArrayList<String>();
        for (ItemStack stack : stacks) {
            String text = encode(registries, stack);
            if (text != null) out.add(text);
        }
        return out;
    }

    // ---- identity ----

    /** Whether two stacks are the same item with the same components. */
    public static boolean same(ItemStack a, ItemStack b) {
        return ItemStack.isSameItemSameComponents(a, b);
    }

    /**
     * Returns the first index whose stack matches by item and components, or -1; for [stone, dirt]
     * and dirt it returns 1.
     */
    public static int indexOf(List<ItemStack> list, ItemStack stack) {
        for (int i = 0; i < list.size(); i++) {
            if (same(list.get(i), stack)) return i;
        }
        return -1;
    }
}
