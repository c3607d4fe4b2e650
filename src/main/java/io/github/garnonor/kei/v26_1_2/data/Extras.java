/*
 * Builds recipe cards from game data rather than recipes. Brewing cards come from the level's
 * potion brewing rules, fuel cards from burn times, and compost cards from the NeoForge
 * compostables data map. Each builder scans the given item list and passes every card to the out
 * consumer in list order. Runtime exceptions are caught per check, so a failing item loses only
 * its own card. burnTime and compostChance return 0 on failure.
 */
package io.github.garnonor.kei.v26_1_2.data;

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

/** Recipe cards that aren't vanilla {@code RecipeHolder}s: brewing, fuel, compost. */
public final class Extras {

    private Extras() {}

    public static void brewing(
            Categories categories, Level level, List<ItemStack> allItems, Consumer<Display> out) {
        // Potions and reagents are gathered in one pass, and a stack can land in both lists.
        PotionBrewing brewing = level.potionBrewing();
        List<ItemStack> potions = new ArrayList<>();
        List<ItemStack> reagents = new ArrayList<>();
        for (ItemStack stack : allItems) {
            if (stack.getItem() instanceof PotionItem) {
                potions.add(stack);
            }

            try {
                if (brewing.isIngredient(stack)) {
                    reagents.add(stack);
                }
            } catch (RuntimeException ignored) {
                // A failing check just skips the stack.
            }
        }

        for (ItemStack reagent : reagents) {
            List<ItemStack> ins = new ArrayList<>();
            List<ItemStack> results = new ArrayList<>();
            for (ItemStack potion : potions) {
                try {
                    if (brewing.hasMix(potion, reagent)) {
                        // The potion is copied so mix cannot alter the stack kept as the input.
                        // Results that are empty or equal to the input bottle are dropped.
                        ItemStack result = brewing.mix(reagent, potion.copy());
                        if (!result.isEmpty() && !ItemStack.matches(result, potion)) {
                            ins.add(potion);
                            results.add(result);
                        }
                    }
                } catch (RuntimeException ignored) {
                    // Mixes that throw are skipped.
                }
            }

            // Group consecutive bottles of the same item into one card.
            for (int start = 0; start < ins.size(); ) {
                // Runs are split by item only. With bottles ordered potion, potion, splash potion,
                // one reagent yields a card with two potions and a card with one splash potion,
                // each input paired with the result at the same index.
                int end = start + 1;
                while (end < ins.size() && ins.get(end).getItem() == ins.get(start).getItem()) {
                    end++;
                }
                // copyOf snapshots each run so cards do not share the working lists; brewing cards
                // carry no recipe id.
                out.accept(Cards.brewing(
                    categories.brewing, null, List.of(reagent),
                    List.copyOf(ins.subList(start, end)),
                    List.copyOf(results.subList(start, end))
                ));
                start = end;
            }
        }
    }

    public static void fuels(Categories categories, Level level, List<ItemStack> allItems, Consumer<Display> out) {
        for (ItemStack stack : allItems) {
            int ticks = burnTime(level, stack);
            // Only positive burn times make cards, so items whose lookup failed and returned 0 are
            // skipped.
            if (ticks > 0) {
                out.accept(Cards.fuel(categories.fuel, List.of(stack), ticks));
            }
        }
    }

    public static int burnTime(Level level, ItemStack stack) {
        try {
            // Burn time is asked for the smelting recipe type, using the level's fuel values.
            return stack.getBurnTime(RecipeType.SMELTING, level.fuelValues());
        } catch (RuntimeException ignored) {
            return 0;
        }
    }

    public static void compost(
            Categories categories, Level level, List<ItemStack> allItems, Consumer<Display> out) {
        for (ItemStack stack : allItems) {
            float chance = compostChance(level, stack);
            // Items missing from the compostables map, or whose lookup throws, get 0 and no card.
            if (chance > 0) {
                out.accept(Cards.compost(categories.compost, List.of(stack), chance));
            }
        }
    }

    public static float compostChance(Level level, ItemStack stack) {
        try {
            Compostable compostable = stack.getItem().builtInRegistryHolder()
                .getData(NeoForgeDataMaps.COMPOSTABLES);
            return compostable == null ? 0 : compostable.chance();
        } catch (RuntimeException ignored) {
            return 0;
        }
    }
}
