package io.github.garnonor.kei.v1_21_11.data;

import java.util.List;
import java.util.Objects;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Identity of an item including the data components that tell variants such as
 * potions or enchanted books apart. Plain items have subtype 0.
 */
public record ItemKey(Item item, int subtype) {

    /** Components that distinguish item variants. */
    private static final List<DataComponentType<?>> SUBTYPES = List.of(
            DataComponents.POTION_CONTENTS,
            DataComponents.STORED_ENCHANTMENTS,
            DataComponents.INSTRUMENT,
            DataComponents.OMINOUS_BOTTLE_AMPLIFIER,
            DataComponents.SUSPICIOUS_STEW_EFFECTS,
            DataComponents.ENTITY_DATA);

    public static ItemKey of(ItemStack stack) {
        int subtype = 0;
        boolean any = false;
        for (DataComponentType<?> c : SUBTYPES) {
            Object value = stack.get(c);
            if (value != null) {
                // Combined like List.hashCode, so the order of SUBTYPES affects the result.
                subtype = 31 * subtype + Objects.hashCode(value);
                any = true;
            }
        }
        // A combined hash of 0 becomes 1, so a variant never looks like the plain item. Example:
        // one component hashing to 0 gives subtype 1. Variants whose hashes collide share a key.
        return new ItemKey(stack.getItem(), any ? (subtype == 0 ? 1 : subtype) : 0);
    }

    public ItemKey base() {
        return subtype == 0 ? this : new ItemKey(item, 0);
    }

    public boolean hasSubtype() {
        return subtype != 0;
    }
}
