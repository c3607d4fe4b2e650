/*
 * Produces registry-driven cards by scanning a given item list and passing each resulting Display
 * to a consumer. fuels and compost read an item's data component and use a constant value directly
 * or hand other values to Samplers for an average. A missing component or a RuntimeException
 * yields 0, and the item then gets no card.
 */
package io.github.garnonor.kei.v26_3.data;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.Compostable;
import net.minecraft.world.item.component.CookingFuel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.providers.number.ints.ResolvableInt;

/** Registry-driven cards: brewing, fuels, composting. */
public final class Extras {
    private Extras() {
    }

    public static void brewing(Categories categories, Level level, List<ItemStack> allItems,
                               Consumer<Display> out) {
    }

    public static void fuels(Categories categories, Level level, List<ItemStack> allItems, Consumer<Display> out) {
        for (ItemStack stack : allItems) {
            // Only items with a positive burn time get a card, one per stack.
            int ticks = burnTime(level, stack);
            if (ticks > 0) {
                out.accept(Cards.fuel(categories.fuel, List.of(stack), ticks));
            }
        }
    }

    /** Burn time in ticks, handling both constant and sampled values. */
    public static int burnTime(Level level, ItemStack stack) {
        try {
            CookingFuel fuel = stack.get(DataComponents.COOKING_FUEL);
            if (fuel == null) return 0;
            // A constant burn time is read directly and needs no sampling through the level.
            if (fuel.burnTime() instanceof ResolvableInt.Constant constant) {
                return constant.value();
            }
            return Samplers.averageInt(level, stack, fuel.burnTime());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static void compost(Categories categories, Level level, List<ItemStack> allItems, Consumer<Display> out) {
        for (ItemStack stack : allItems) {
            // Only items with a positive result get a compost card.
            float chance = compostChance(level, stack);
            if (chance > 0f) {
                out.accept(Cards.compost(categories.compost, List.of(stack), chance));
            }
        }
    }

    /** Compost value, handling both constant and sampled layer counts; 0 when not compostable. */
    public static float compostChance(Level level, ItemStack stack) {
        try {
            Compostable compostable = stack.get(DataComponents.COMPOSTABLE);
            if (compostable == null) return 0f;
            // A constant layer count is returned directly as the card's value.
            if (compostable.layers() instanceof ResolvableInt.Constant constant) {
                return constant.value();
            }
            return Samplers.averageLayers(level, stack, compostable.layers());
        } catch (RuntimeException e) {
            return 0f;
        }
    }

}
