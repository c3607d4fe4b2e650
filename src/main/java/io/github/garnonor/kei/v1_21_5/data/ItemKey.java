package io.github.garnonor.kei.v1_21_5.data;

import java.util.List;
import java.util.Objects;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * An item, plus enough of its components to tell a potion from water.
 *
 * <p>{@code subtype} is a hash of the listed components, not the component data, and is
 * 0 when the stack has none of them.
 */
public record ItemKey(Item item, int subtype) {

    /**
     * The order of this list feeds the hash, so reordering or adding a type changes every subtype
     * value.
     */
    private static final List<DataComponentType<?>> SUBTYPES = List.of(
            DataComponents.POTION_CONTENTS,
            DataComponents.STORED_ENCHANTMENTS,
            DataComponents.INSTRUMENT,
            DataComponents.OMINOUS_BOTTLE_AMPLIFIER,
            DataComponents.SUSPICIOUS_STEW_EFFECTS,
            DataComponents.ENTITY_DATA
    );

    public static ItemKey of(ItemStack stack) {
        int h = 0;
        boolean any = false;
        for (DataComponentType<?> type : SUBTYPES) {
            Object value = stack.get(type);
            if (value != null) {
                h = 31 * h + Objects.hashCode(value);
                any = true;
            }
        }
        // A combined hash of 0 is bumped to 1, so a stack carrying any listed component never
        // looks like the base key (subtype 0).
        return new ItemKey(stack.getItem(), any ? (h == 0 ? 1 : h) : 0);
    }

    /**
     * Returns this when already the base, so no new key is allocated.
     */
    public ItemKey base() { return subtype == 0 ? this : new ItemKey(item, 0); }

    public boolean hasSubtype() { return subtype != 0; }
}
