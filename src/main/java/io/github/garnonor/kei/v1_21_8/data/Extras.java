package io.github.garnonor.kei.v1_21_8.data;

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

/**
 * Synthetic cards for facts that are not recipes: brewing (the level's potion brewing), fuel
 * (burn times) and compost (NeoForge's compostables datamap).
 */
public final class Extras {

    private Extras() {}

    /**
     * Brewing cards: for each ingredient, one card per run of consecutive bases of the same item,
     * with those bases and their results.
     */
    public static void brewing(Categories cats, Level level, List<ItemStack> items, Consumer<Display> sink) {
        PotionBrewing brewing = level.potionBrewing();
        List<ItemStack> potions = new ArrayList<>();
        List<ItemStack> ingredients = new ArrayList<>();
        for (ItemStack st : items) {
            // There is no else, because a stack can be both a potion base and an ingredient.
            if (st.getItem() instanceof PotionItem) potions.add(st);
            try {
                // A stack whose check throws is simply not treated as an ingredient.
                if (brewing.isIngredient(st)) ingredients.add(st);
            } catch (RuntimeException ignored) {
            }
        }
        for (ItemStack ingredient : ingredients) {
            List<ItemStack> bases = new ArrayList<>();
            List<ItemStack> results = new ArrayList<>();
            for (ItemStack base : potions) {
                try {
                    if (!brewing.hasMix(base, ingredient)) continue;
                    // mix gets a copy, so the stack kept in bases is never the one handed to it.
                    ItemStack result = brewing.mix(ingredient, base.copy());
                    // A result that matches the base exactly, count and components included, is
                    // not a change and gets no card.
                    if (!result.isEmpty() && !ItemStack.matches(result, base)) {
                        bases.add(base);
                        results.add(result);
                    }
                } catch (RuntimeException ignored) {
                }
            }
            // consecutive bases of the same item form one card
            int i = 0;
            // Only neighbouring bases are grouped, by item alone. For example, potion, potion,
            // splash potion, potion gives three cards: 2, 1 and 1 bases.
            while (i < bases.size()) {
                int j = i + 1;
                while (j < bases.size() && bases.get(j).getItem() == bases.get(i).getItem()) j++;
                // The runs are copied out of subList views, so each card gets its own fixed lists.
                sink.accept(Cards.brewing(cats.brewing, null, List.of(ingredient),
                        List.copyOf(bases.subList(i, j)), List.copyOf(results.subList(i, j))));
                i = j;
            }
        }
    }

    /** Fuel cards. Burn time from the level's fuel values. */
    public static void fuels(Categories cats, Level level, List<ItemStack> items, Consumer<Display> sink) {
        for (ItemStack st : items) {
            int time = burnTime(level, st);
            // Items with zero burn time, and those whose lookup failed, get no fuel card.
            if (time > 0) sink.accept(Cards.fuel(cats.fuel, List.of(st), time));
        }
    }

    /** fuel burn time in ticks (0 = not fuel) */
    public static int burnTime(Level level, ItemStack st) {
        try {
            // The burn time is taken for smelting and shown as one value for every fuel catalyst.
            return st.getBurnTime(RecipeType.SMELTING, level.fuelValues());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Compost cards. Chance comes from the NeoForge compostables datamap. */
    public static void compost(Categories cats, Level level, List<ItemStack> items, Consumer<Display> sink) {
        for (ItemStack st : items) {
            float chance = compostChance(level, st);
            if (chance > 0f) sink.accept(Cards.compost(cats.compost, List.of(st), chance));
        }
    }

    /** compost chance from NeoForge's own compostables datamap (0 = not compostable) */
    public static float compostChance(Level level, ItemStack st) {
        try {
            Compostable c = st.getItem().builtInRegistryHolder()
                    .getData(NeoForgeDataMaps.COMPOSTABLES);
            // Items with no compostables entry count as a chance of 0 and get no card.
            return c == null ? 0f : c.chance();
        } catch (RuntimeException e) {
            return 0f;
        }
    }
}
