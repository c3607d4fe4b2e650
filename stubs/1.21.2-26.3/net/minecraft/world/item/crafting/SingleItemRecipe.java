// Stand-in for Minecraft's net.minecraft.world.item.crafting.SingleItemRecipe, written from KEI's calls.
package net.minecraft.world.item.crafting;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** One input, one result: cooking and stonecutting. */
public abstract class SingleItemRecipe implements Recipe<SingleRecipeInput> {
    private final Ingredient input;
    private final ItemStack result;

    protected SingleItemRecipe(Ingredient input, ItemStack result) {
        this.input = input;
        this.result = result;
    }

    public Ingredient input() {
        return input;
    }

    protected ItemStack result() {
        return result;
    }

    @Override
    public boolean matches(SingleRecipeInput in, Level level) {
        return input.test(in.item());
    }

    @Override
    public ItemStack assemble(SingleRecipeInput in, HolderLookup.Provider registries) {
        return result.copy();
    }

    /**
     * Builds a new info on each call, while Minecraft computes it once and caches it.
     */
    @Override
    public PlacementInfo placementInfo() {
        return PlacementInfo.create(input);
    }
}
