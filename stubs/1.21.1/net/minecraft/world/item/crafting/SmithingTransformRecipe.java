// Stand-in for Minecraft's net.minecraft.world.item.crafting.SmithingTransformRecipe, written from KEI's calls (1.21.1 form:
// the is*Ingredient tests; slots and matching: StandInSmithingTransformRecipe).
package net.minecraft.world.item.crafting;

import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;

public class SmithingTransformRecipe extends StandInSmithingTransformRecipe {
    /**
     * Takes the template and addition as Optional, where the game's 1.21.1 constructor takes plain
     * Ingredients.
     */
    public SmithingTransformRecipe(Optional<Ingredient> template, Ingredient base, Optional<Ingredient> addition, ItemStack result) {
        super(template, base, addition, result);
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return result;
    }

    public boolean isTemplateIngredient(ItemStack stack) {
        return test(template, stack);
    }

    public boolean isBaseIngredient(ItemStack stack) {
        return base.test(stack);
    }

    public boolean isAdditionIngredient(ItemStack stack) {
        return test(addition, stack);
    }
}
