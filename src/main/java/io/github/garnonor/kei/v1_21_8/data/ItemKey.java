package io.github.garnonor.kei.v1_21_8.data;

import java.util.List;
import java.util.Objects;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Lookup key for one recipe-viewer stack: the item plus a hash of the
 * components that make variants (potions, enchanted books, instruments, ...).
 * Without any of these components the subtype is 0. Storing only the hash
 * avoids keeping a whole ItemStack as a map key.
 */
public record ItemKey(Item item, int subtype) {

    /**
     * The order matters, because the hash combines the values in this order.
     */
    private static final List<DataComponentType<?>> SUBTYPES = List.of(
            DataComponents.POTION_CONTENTS,
            DataComponents.STORED_ENCHANTMENTS,
            DataComponents.INSTRUMENT,
            DataComponents.OMINOUS_BOTTLE_AMPLIFIER,
            DataComponents.SUSPICIOUS_STEW_EFFECTS,
            DataComponents.ENTITY_DATA);

    public static ItemKey of(ItemStack stack) {
        int subtype = 0;
        boolean found = false;
        for (DataComponentType<?> type : SUBTYPES) {
            Object value = stack.get(type);
            if (value != null) {
                // Only the hash is kept, so two different variants whose hashes collide get equal
                // keys.
                subtype = 31 * subtype + Objects.hashCode(value);
                found = true;
            }
        }
        // Maps a combined hash of 0 to 1, so a stack that has one of these components never looks
        // like the base key. For example, a single value with hash 0 gives subtype 1.
        return new ItemKey(stack.getItem(), found ? (subtype == 0 ? 1 : subtype) : 0);
    }

    public ItemKey base() {
        return subtype == 0 ? this : new ItemKey(item, 0);
    }

    public boolean hasSubtype() {
        return subtype != 0;
    }
}
