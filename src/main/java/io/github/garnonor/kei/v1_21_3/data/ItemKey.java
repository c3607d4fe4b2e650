package io.github.garnonor.kei.v1_21_3.data;

import java.util.List;
import java.util.Objects;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Item identity for the lookup maps: the item plus — when the item is
 * one of the variants where data components carry the real content —
 * a stable code of the components that tell variants apart.
 */
public record ItemKey(Item item, int subtype) {

    /**
     * Components that matter for matching: a potion of fire resistance
     * is not a potion of water.
     */
    private static final List<DataComponentType<?>> SUBTYPES = List.of(
            DataComponents.POTION_CONTENTS,
            DataComponents.STORED_ENCHANTMENTS,
            DataComponents.INSTRUMENT,
            DataComponents.OMINOUS_BOTTLE_AMPLIFIER,
            DataComponents.SUSPICIOUS_STEW_EFFECTS,
            DataComponents.ENTITY_DATA
    );

    /**
     * Folds the present components with 31 * hash + value. A combined result of 0 becomes 1,
     * because 0 is reserved for a stack with no subtype. Different contents can collide on the
     * same code.
     */
    public static ItemKey of(ItemStack stack) {
        int hash = 0;
        boolean any = false;
        for (var type : SUBTYPES) {
            Object value = stack.get(type);
            if (value != null) {
                hash = 31 * hash + Objects.hashCode(value);
                any = true;
            }
        }
        return new ItemKey(stack.getItem(), any ? (hash == 0 ? 1 : hash) : 0);
    }

    public ItemKey base() {
        // Drops the subtype code and keeps the item.
        return subtype == 0 ? this : new ItemKey(item, 0);
    }

    public boolean hasSubtype() {
        return subtype != 0;
    }
}
