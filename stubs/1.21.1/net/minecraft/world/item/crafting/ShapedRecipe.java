// Stand-in for Minecraft's net.minecraft.world.item.crafting.ShapedRecipe, written from KEI's calls (1.21.1 form; grid and
// matching: StandInShapedRecipe).
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class ShapedRecipe extends StandInShapedRecipe {
    public ShapedRecipe(int width, int height, List<Optional<Ingredient>> ingredients, ItemStack result) {
        super(width, height, ingredients, result);
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return result;
    }

    /** Row by row, width x height cells; an empty cell is Ingredient.EMPTY. */
    @Override
    public NonNullList<Ingredient> getIngredients() {
        NonNullList<Ingredient> list = NonNullList.withSize(ingredients.size(), Ingredient.EMPTY);
        for (int i = 0; i < ingredients.size(); i++) list.set(i, ingredients.get(i).orElse(Ingredient.EMPTY));
        return list;
    }
}
