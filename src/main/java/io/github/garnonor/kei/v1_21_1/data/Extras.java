package io.github.garnonor.kei.v1_21_1.data;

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

/** Brewing pairs, fuel and compost: things that have no bundled recipe of their own but are real displays. */
public final class Extras {
    private Extras() {}

    public static void brewing(Categories cats, Level level, List<ItemStack> allItems, Consumer<Display> sink) {
        PotionBrewing pb = level.potionBrewing();
        List<ItemStack> potions = new ArrayList<>();
        List<ItemStack> reagents = new ArrayList<>();
        for (ItemStack s : allItems) {
            if (s.getItem() instanceof PotionItem) potions.add(s);
            try {
                if (pb.isIngredient(s)) reagents.add(s);
            } catch (RuntimeException ignored) {
                // An item whose check throws is simply not a reagent.
            }
        }
        for (ItemStack reagent : reagents) {
            List<ItemStack> in = new ArrayList<>();
            List<ItemStack> out = new ArrayList<>();
            for (ItemStack potion : potions) {
                try {
                    if (!pb.hasMix(potion, reagent)) continue;
                    ItemStack result = pb.mix(reagent, potion.copy());
                    if (result.isEmpty() || ItemStack.matches(result, potion)) continue;
                    in.add(potion);
                    out.add(result);
                } catch (RuntimeException ignored) {
                    // A broken mix rule only skips that pair.
                }
            }
            // One card per run of consecutive inputs with the same potion item.
            int start = 0;
            while (start < in.size()) {
                int end = start + 1;
                while (end < in.size() && in.get(end).getItem() == in.get(start).getItem()) end++;
                sink.accept(Cards.brewing(cats.brewing, null, List.of(reagent), List.copyOf(in.subList(start, end)), List.copyOf(out.subList(start, end))));
                start = end;
            }
        }
    }

    public static void fuels(Categories cats, Level level, List<ItemStack> allItems, Consumer<Display> sink) {
        for (ItemStack s : allItems) {
            int ticks = burnTime(level, s);
            if (ticks > 0) sink.accept(Cards.fuel(cats.fuel, List.of(s), ticks));
        }
    }

    /** Burn time in a regular furnace, or 0 if the lookup fails. */
    public static int burnTime(Level level, ItemStack s) {
        try {
            return s.getBurnTime(RecipeType.SMELTING);
        } catch (RuntimeException ignored) {
            return 0;
        }
    }

    public static void compost(Categories cats, Level level, List<ItemStack> allItems, Consumer<Display> sink) {
        for (ItemStack s : allItems) {
            float chance = compostChance(level, s);
            if (chance > 0f) sink.accept(Cards.compost(cats.compost, List.of(s), chance));
        }
    }

    /** Compost chance off the compostables data map, or 0 if absent or the lookup fails. */
    public static float compostChance(Level level, ItemStack s) {
        try {
            Compostable c = s.getItem().builtInRegistryHolder().getData(NeoForgeDataMaps.COMPOSTABLES);
            return c == null ? 0f : c.chance();
        } catch (RuntimeException ignored) {
            return 0f;
        }
    }
}
