/*
 * Converts item stacks to and from JSON text through ItemStack.CODEC, using registry-aware ops
 * built from the given lookup provider, and finds stacks in lists by item and components. The list
 * helpers drop any entry that fails to convert, so one bad entry never stops the rest from loading
 * or saving.
 */
package io.github.garnonor.kei.v1_21_8.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.resources.RegistryOps;
import net.minecraft.world.item.ItemStack;

/**
 * Converting item stacks to and from a JSON string, so bookmarks and history
 * persist across sessions.
 *
 * <p>Items round-trip through {@code ItemStack.CODEC}, so components
 * (enchantments, names, unbreakable, ...) survive.
 */
public final class Stacks {

    private Stacks() {}

    public static String encode(HolderLookup.Provider registries, ItemStack stack) {
        try {
            RegistryOps<JsonElement> ops = RegistryOps.create(JsonOps.INSTANCE, registries);
            // Forcing a count of 1 makes every stored entry ignore stack size; an encode error
            // gives null instead of throwing.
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
            // Malformed JSON makes parseString throw, which the catch below turns into
            // ItemStack.EMPTY, just as a codec error does.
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
            // A failed decode comes back empty, so it is skipped rather than kept as a blank
            // entry.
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
            // Null means the encode failed; dropping it means a save can write fewer entries than
            // the list holds.
            if (text != null) {
                out.add(text);
            }
        }
        return out;
    }

    /** Same item ignoring count; components participate in the comparison (so two
     *  enchanted variants are distinct entries). */
    public static boolean same(ItemStack a, ItemStack b) {
        return ItemStack.isSameItemSameComponents(a, b);
    }

    public static int indexOf(List<ItemStack> list, ItemStack stack) {
        for (int i = 0; i < list.size(); i++) {
            // The scan returns the first match, or -1 when there is none.
            if (same(list.get(i), stack)) {
                return i;
            }
        }
        return -1;
    }
}
