/*
 * Builds cards for brewing, fuel and composting by checking a supplied list of all item stacks
 * against the level's data instead of recipe objects, handing each card to the consumer. Brewing
 * first sorts stacks into potion items and reagents, then tries every reagent against every potion
 * and groups the results into cards. Fuel and compost emit one card per item with a positive burn
 * time or compost chance. Runtime errors from the game's lookups are caught and treated as no
 * result.
 */
package io.github.garnonor.kei.v1_21_4.data;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PotionItem;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.registries.datamaps.builtin.Compostable;
import net.neoforged.neoforge.registries.datamaps.builtin.NeoForgeDataMaps;

/** Catalog categories with no recipe object behind them (brewing, fuel, composting). */
public final class Extras {
    private Extras() {
    }

    /** Cards per reagent, each pairing potions with what they become. */
    public static void brewing(Categories categories, Level level, List<ItemStack> allItems, Consumer<Display> out) {
        PotionBrewing brewing = level.potionBrewing();
        List<ItemStack> potions = new ArrayList<>();
        List<ItemStack> reagents = new ArrayList<>();
        for (var stack : allItems) {
            if (stack.getItem() instanceof PotionItem) potions.add(stack);
            // A stack can land in both lists, and a failing ingredient check just leaves it out of
            // the reagents.
            try {
                if (brewing.isIngredient(stack)) reagents.add(stack);
            } catch (RuntimeException ignored) {
            }
        }
        for (var reagent : reagents) {
            List<ItemStack> ins = new ArrayList<>();
            List<ItemStack> results = new ArrayList<>();
            for (var potion : potions) {
                try {
                    if (!brewing.hasMix(potion, reagent)) continue;
                    // Mixing works on a copy of the potion. A result that is empty or matches the
                    // input potion exactly is dropped as no real change.
                    ItemStack result = brewing.mix(reagent, potion.copy());
                    if (result.isEmpty() || ItemStack.matches(result, potion)) continue;
                    ins.add(potion);
                    results.add(result);
                } catch (RuntimeException ignored) {
                }
            }
            // One card per run of consecutive inputs of the same item.
            for (int start = 0; start < ins.size(); ) {
                int end = start + 1;
                while (end < ins.size() && ins.get(end).getItem() == ins.get(start).getItem()) end++;
                // Brewing cards carry no recipe id. Cards.brewing sets them to a fixed 400 ticks.
                out.accept(Cards.brewing(categories.brewing, null,
                        List.of(reagent), List.copyOf(ins.subList(start, end)), List.copyOf(results.subList(start, end))));
                start = end;
            }
        }
    }

    public static void fuels(Categories categories, Level level, List<ItemStack> allItems, Consumer<Display> out) {
        for (var stack : allItems) {
            int ticks = burnTime(level, stack);
            if (ticks > 0) out.accept(Cards.fuel(categories.fuel, List.of(stack), ticks));
        }
    }

    /** The smelting burn time, 0 when the item is not a fuel. */
    public static int burnTime(Level level, ItemStack stack) {
        try {
            // Reads the smelting burn time from the level's fuel values. A throw counts as not a
            // fuel.
            return stack.getBurnTime(RecipeType.SMELTING, level.fuelValues());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static void compost(Categories categories, Level level, List<ItemStack> allItems, Consumer<Display> out) {
        for (var stack : allItems) {
            float chance = compostChance(level, stack);
            if (chance > 0) out.accept(Cards.compost(categories.compost, List.of(stack), chance));
        }
    }

    /** The composting chance, 0 when the item does not compost. */
    public static float compostChance(Level level, ItemStack stack) {
        try {
            // Compost chance comes from the item's entry in the NeoForge compostables data map. No
            // entry gives 0, so fuels and compost skip the item.
            Compostable compostable = stack.getItem().builtInRegistryHolder().getData(NeoForgeDataMaps.COMPOSTABLES);
            return compostable == null ? 0 : compostable.chance();
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
