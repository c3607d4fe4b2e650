// Stand-in for Minecraft's net.minecraft.world.item.crafting.SmithingTransformRecipe, written from KEI's calls (1.21.1 form:
// the is*Ingredient tests).
package net.minecraft.world.item.crafting;

import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class SmithingTransformRecipe implements SmithingRecipe {
    private final Optional<Ingredient> template;
    private final Ingredient base;
    private final Optional<Ingredient> addition;
    private final ItemStack result;

    public SmithingTransformRecipe(Optional<Ingredient> template, Ingredient base, Optional<Ingredient> addition, ItemStack result) {
        this.template = template;
        this.base = base;
        this.addition = addition;
        this.result = result;
    }

    @Override
    public boolean matches(SmithingRecipeInput in, Level level) {
        return test(template, in.template()) && base.test(in.base()) && test(addition, in.addition());
    }

    private static boolean test(Optional<Ingredient> ing, ItemStack stack) {
        return ing.isPresent() ? ing.get().test(stack) : stack.isEmpty();
    }

    @Override
    public ItemStack assemble(SmithingRecipeInput in, HolderLookup.Provider registries) {
        return result.copy();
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

    @Override
    public RecipeSerializer<SmithingTransformRecipe> getSerializer() {
        return RecipeSerializer.SMITHING_TRANSFORM;
    }
}
