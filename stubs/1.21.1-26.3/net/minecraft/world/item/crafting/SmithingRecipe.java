// Stand-in for Minecraft's net.minecraft.world.item.crafting.SmithingRecipe, written from KEI's calls.
package net.minecraft.world.item.crafting;

public interface SmithingRecipe extends Recipe<SmithingRecipeInput> {
    @Override
    default RecipeType<SmithingRecipe> getType() {
        return RecipeType.SMITHING;
    }
}
