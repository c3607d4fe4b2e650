/*
 * Reduces a stack to its item plus one hash over a fixed set of subtype-defining components.
 * Variants such as potions or enchanted books therefore get distinct keys, while all other
 * components are ignored. A subtype of zero means none of these components is present, and base
 * folds any key back to that plain form.
 */
package io.github.garnonor.kei.v26_2.data;

import java.util.List;
import java.util.Objects;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** An item plus the part of its components that makes one subtype different from another. */
public record ItemKey(Item item, int subtype) {

    /**
     * The order of this list feeds the combined hash, so reordering it changes every subtype
     * value.
     */
    private static final List<DataComponentType<?>> SUBTYPES = List.of(
            DataComponents.POTION_CONTENTS, DataComponents.STORED_ENCHANTMENTS, DataComponents.INSTRUMENT,
            DataComponents.OMINOUS_BOTTLE_AMPLIFIER, DataComponents.SUSPICIOUS_STEW_EFFECTS, DataComponents.ENTITY_DATA);

    public static ItemKey of(ItemStack stack) {
        int subtype = 0;
        boolean any = false;
        for (DataComponentType<?> type : SUBTYPES) {
            Object value = stack.get(type);
            if (value != null) {
                subtype = 31 * subtype + Objects.hashCode(value);
                any = true;
            }
        }
        // When the components are present but their combined hash comes out as 0, the value is set
        // to 1. Zero is thus kept to mean that the stack has no subtype.
        return new ItemKey(stack.getItem(), any ? (subtype == 0 ? 1 : subtype) : 0);
    }

    /** The plain item, with every subtype folded together. */
    public ItemKey base() {
        return subtype == 0 ? this : new ItemKey(item, 0);
    }

    public boolean hasSubtype() {
        return subtype != 0;
    }
}
