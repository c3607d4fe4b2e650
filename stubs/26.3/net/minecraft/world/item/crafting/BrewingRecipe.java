// Stand-in for Minecraft's net.minecraft.world.item.crafting.BrewingRecipe (26.3: the brewing stand's mixes are recipes),
// written from KEI's calls: one mix (a potion into another, or a bottle kind into another) of the content's "brewing",
// brewed by the stand-in's PotionBrewing rules.
package net.minecraft.world.item.crafting;

import java.util.List;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.level.Level;

public class BrewingRecipe implements Recipe<BrewingInput> {
    public static final RecipeType<BrewingRecipe> TYPE = Registry.register(BuiltInRegistries.RECIPE_TYPE, "brewing",
            new RecipeType<BrewingRecipe>() {
                @Override public String toString() { return "brewing"; }
            });
    private final Ingredient input;
    private final Ingredient reagent;
    private final PotionBrewing mix;

    /** A mix of the given bottles with the reagent, as the one-mix brewing rules say. */
    public BrewingRecipe(List<Item> bottles, Item reagent, PotionBrewing mix) {
        this.input = new Ingredient(null, List.copyOf(bottles));
        this.reagent = new Ingredient(null, List.of(reagent));
        this.mix = mix;
    }

    public Ingredient getInput() {
        return input;
    }

    public Ingredient getReagent() {
        return reagent;
    }

    @Override
    public boolean matches(BrewingInput in, Level level) {
        return input.test(in.input()) && reagent.test(in.reagent()) && mix.hasMix(in.input(), in.reagent());
    }

    /** The brewed bottle, or empty when this mix does not take the bottle. */
    public ItemStack assemble(BrewingInput in) {
        return matches(in, null) ? mix.mix(in.reagent(), in.input().copy()) : ItemStack.EMPTY;
    }

    @Override
    public ItemStack assemble(BrewingInput in, HolderLookup.Provider registries) {
        return assemble(in);
    }

    @Override
    public RecipeSerializer<BrewingRecipe> getSerializer() {
        return json -> {
            throw new UnsupportedOperationException("brewing recipes come from the content's brewing mixes");
        };
    }

    @Override
    public RecipeType<BrewingRecipe> getType() {
        return TYPE;
    }

    @Override
    public PlacementInfo placementInfo() {
        return PlacementInfo.NOT_PLACEABLE;
    }
}
