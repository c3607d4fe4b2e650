/*
 * Converts ItemStacks to and from JSON text through ItemStack.CODEC with registry-aware ops, so
 * stored entries can refer to registry contents. encode and decode turn every failure into null or
 * ItemStack.EMPTY instead of throwing, and encodeAll and decodeAll filter out those markers.
 * indexOf matches entries by item and components, ignoring count.
 */
package io.github.garnonor.kei.v26_3.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.resources.RegistryOps;
import net.minecraft.world.item.ItemStack;

/**
 * ItemStack to and from JSON text via ItemStack.CODEC.
 *
 * Bookmarks and history are saved this way. A saved entry that no longer
 * decodes is simply dropped, not a reason to throw away the whole list.
 */
public final class Stacks {

    private Stacks() {
    }

    public static String encode(final HolderLookup.Provider lookup, final ItemStack stack) {
        try {
            RegistryOps<JsonElement> ops = RegistryOps.create(JsonOps.INSTANCE, lookup);
            // The count is forced to 1, so saved text never records a stack size; a codec error
            // gives no result and becomes null.
            return ItemStack.CODEC.encodeStart(ops, stack.copyWithCount(1))
                    .result()
                    .map(JsonElement::toString)
                    .orElse(null);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static ItemStack decode(final HolderLookup.Provider lookup, final String text) {
        try {
            RegistryOps<JsonElement> ops = RegistryOps.create(JsonOps.INSTANCE, lookup);
            // Malformed JSON makes parseString throw, and the catch turns that into EMPTY, the
            // same as a codec error.
            return ItemStack.CODEC.parse(ops, JsonParser.parseString(text))
                    .result()
                    .orElse(ItemStack.EMPTY);
        } catch (RuntimeException e) {
            return ItemStack.EMPTY;
        }
    }

    public static List<ItemStack> decodeAll(final HolderLookup.Provider lookup, final List<String> texts) {
        List<ItemStack> out = new ArrayList<>();
        for (String text : texts) {
            ItemStack stack = decode(lookup, text);
            // EMPTY is decode's failure marker, so an unreadable entry is skipped and the rest of
            // the list survives.
            if (!stack.isEmpty()) {
                out.add(stack);
            }
        }
        return out;
    }

    public static List<String> encodeAll(final HolderLookup.Provider lookup, final List<ItemStack> stacks) {
        List<String> out = new ArrayList<>();
        for (ItemStack stack : stacks) {
            String text = encode(lookup, stack);
            if (text != null) {
                out.add(text);
            }
        }
        return out;
    }

    /**
     * Same item and same components. Count is ignored.
     */
    public static boolean same(final ItemStack first, final ItemStack second) {
        return ItemStack.isSameItemSameComponents(first, second);
    }

    /**
     * Linear scan returning the first match, or -1 when there is none; callers test the result
     * with >= 0.
     */
    public static int indexOf(final List<ItemStack> list, final ItemStack stack) {
        for (int i = 0; i < list.size(); i++) {
            if (same(list.get(i), stack)) {
                return i;
            }
        }
        return -1;
    }
}
