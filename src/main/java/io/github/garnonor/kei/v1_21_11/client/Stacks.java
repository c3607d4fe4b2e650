package io.github.garnonor.kei.v1_21_11.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.resources.RegistryOps;
import net.minecraft.world.item.ItemStack;

/** Reads and writes ItemStacks using only the vanilla serializer. */
public final class Stacks {

    private Stacks() {
    }

    /**
     * Encodes a stack to its JSON representation.
     *
     * @param registries registry access
     * @param stack stack to encode
     * @return the JSON representation
     */
    public static String encode(HolderLookup.Provider registries, ItemStack stack) {
        try {
            RegistryOps<JsonElement> ops = RegistryOps.create(JsonOps.INSTANCE, registries);
            // Encoded at count 1, so stored JSON never carries a count and decoded stacks have
            // count 1.
            return ItemStack.CODEC.encodeStart(ops, stack.copyWithCount(1))
                    .result()
                    .map(JsonElement::toString)
                    .orElse(null);
        } catch (RuntimeException e) {
            // Encoding failures, whether reported by the codec or thrown, come back as null, which
            // encodeAll skips.
            return null;
        }
    }

    /**
     * Decodes a stack from its JSON representation.
     *
     * @param registries registry access
     * @param text JSON representation to decode
     * @return the decoded stack, or {@link ItemStack#EMPTY}
     */
    public static ItemStack decode(HolderLookup.Provider registries, String text) {
        try {
            RegistryOps<JsonElement> ops = RegistryOps.create(JsonOps.INSTANCE, registries);
            // Malformed JSON makes parseString throw a RuntimeException, which is caught below.
            return ItemStack.CODEC.parse(ops, JsonParser.parseString(text))
                    .result()
                    .orElse(ItemStack.EMPTY);
        } catch (RuntimeException e) {
            return ItemStack.EMPTY;
        }
    }

    /**
     * Decodes a list of stacks from their JSON representations.
     *
     * @param registries registry access
     * @param texts JSON representations to decode
     * @return the decoded stacks
     */
    public static List<ItemStack> decodeAll(HolderLookup.Provider registries, List<String> texts) {
        List<ItemStack> out = new ArrayList<>();
        for (String text : texts) {
            ItemStack stack = decode(registries, text);
            // Stacks that fail to decode, such as items no longer in the registry, are dropped.
            // The next save of the same list no longer includes them.
            if (!stack.isEmpty()) {
                out.add(stack);
            }
        }
        return out;
    }

    /**
     * Encodes a list of stacks into their JSON representations.
     *
     * @param registries registry access
     * @param stacks stacks to encode
     * @return the JSON representations
     */
    public static List<String> encodeAll(HolderLookup.Provider registries, List<ItemStack> stacks) {
        List<String> out = new ArrayList<>();
        for (ItemStack stack : stacks) {
            String text = encode(registries, stack);
            // Stacks that failed to encode are skipped rather than written as null.
            if (text != null) {
                out.add(text);
            }
        }
        return out;
    }

    /**
     * Whether two stacks are the same item with the same components.
     *
     * @param left first stack
     * @param right second stack
     * @return {@code true} if they match
     */
    public static boolean same(ItemStack left, ItemStack right) {
        // Compares item and components only; counts may differ.
        return ItemStack.isSameItemSameComponents(left, right);
    }

    /**
     * Index of a stack in a list, using {@link #same}.
     *
     * @param list list to search
     * @param stack stack to find
     * @return the index if found, or {@code -1}
     */
    public static int indexOf(List<ItemStack> list, ItemStack stack) {
        // Linear search; the first match wins.
        for (int i = 0; i < list.size(); i++) {
            if (same(list.get(i), stack)) {
                return i;
            }
        }
        return -1;
    }
}
