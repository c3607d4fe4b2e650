// Stand-in for Minecraft's net.minecraft.world.item.crafting.StonecutterRecipe, written from KEI's calls (1.21.1 form).
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

public class StonecutterRecipe extends SingleItemRecipe {
    /**
     * Takes no group argument, unlike the game's constructor.
     */
    public StonecutterRecipe(Ingredient input, ItemStack result) {
        super(input, result);
    }

    @Override
    public RecipeSerializer<StonecutterRecipe> getSerializer() {
        return RecipeSerializer.STONECUTTER;
    }

    @Override
    public RecipeType<StonecutterRecipe> getType() {
        return RecipeType.STONECUTTING;
    }
}
