package io.github.garnonor.kei.v1_21_10.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.resources.RegistryOps;
import net.minecraft.world.item.ItemStack;

/**
 * Converts item stacks to and from JSON text through {@link ItemStack#CODEC},
 * using the registries of the current world. Failures yield {@code null} or an
 * empty stack, so corrupt entries or items of removed mods are skipped.
 */
public final class Stacks {
    private Stacks() {}

    public static String encode(HolderLookup.Provider provider, ItemStack stack) {
        try {
            var ops = RegistryOps.create(JsonOps.INSTANCE, provider);
            // Count forced to 1, so the stored text never carries a count.
            return ItemStack.CODEC
                    .encodeStart(ops, stack.copyWithCount(1))
                    .result()
                    .map(JsonElement::toString)
                    .orElse(null);
        } catch (RuntimeException e) {
            // Null marks an unencodable stack, and encodeAll drops it.
            return null;
        }
    }

    public static ItemStack decode(HolderLookup.Provider provider, String text) {
        try {
            var ops = RegistryOps.create(JsonOps.INSTANCE, provider);
            // Malformed JSON throws a RuntimeException from the parser, which the catch turns into
            // an empty stack.
            return ItemStack.CODEC
                    .parse(ops, JsonParser.parseString(text))
                    .result()
                    .orElse(ItemStack.EMPTY);
        } catch (RuntimeException e) {
            return ItemStack.EMPTY;
        }
    }

    /**
     * Keeps the input order but may return fewer entries, since undecodable or empty stacks are
     * dropped.
     */
    public static List<ItemStack> decodeAll(
            HolderLookup.Provider provider, List<String> texts) {
        List<ItemStack> out = new ArrayList<>();
        for (String text : texts) {
            ItemStack stack = decode(provider, text);
            // Also drops entries that decode to an empty stack.
            if (!stack.isEmpty()) out.add(stack);
        }
        return out;
    }

    public static List<String> encodeAll(HolderLookup.Provider provider, List<ItemStack> stacks) {
        List<String> out = new ArrayList<>();
        for (ItemStack stack : stacks) {
            String text = encode(provider, stack);
            if (text != null) out.add(text);
        }
        return out;
    }

    /** Same item and same components; the count is ignored. */
    public static boolean same(ItemStack a, ItemStack b) {
        return ItemStack.isSameItemSameComponents(a, b);
    }

    /** The index of the stack in the list, or {@code -1}. */
    public static int indexOf(List<ItemStack> list, ItemStack stack) {
        // A linear scan that returns the first match.
        for (int i = 0; i < list.size(); i++) {
            if (same(list.get(i), stack)) return i;
        }
        return -1;
    }
}
