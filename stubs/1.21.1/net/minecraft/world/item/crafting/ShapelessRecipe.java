// Stand-in for Minecraft's net.minecraft.world.item.crafting.ShapelessRecipe, written from KEI's calls (1.21.1 form; matching:
// StandInShapelessRecipe).
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class ShapelessRecipe extends StandInShapelessRecipe {
    public ShapelessRecipe(ItemStack result, List<Ingredient> ingredients) {
        super(result, ingredients);
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return result;
    }

    @Override
    public NonNullList<Ingredient> getIngredients() {
        // Each call gives a fresh copy, while the game returns the recipe's own list.
        NonNullList<Ingredient> list = NonNullList.create();
        list.addAll(ingredients);
        return list;
    }
}
