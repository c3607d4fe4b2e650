// Stand-in helper, not a Minecraft class: SmithingTransformRecipe's slots and matching, the same in every form; each form's
// SmithingTransformRecipe extends it and adds its own members (1.21.1: is*Ingredient tests; 1.21.2+: placement, display).
package net.minecraft.world.item.crafting;

import java.util.Optional;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class StandInSmithingTransformRecipe implements SmithingRecipe {
    protected final Optional<Ingredient> template;
    protected final Ingredient base;
    protected final Optional<Ingredient> addition;
    protected final ItemStack result;

    protected StandInSmithingTransformRecipe(Optional<Ingredient> template, Ingredient base, Optional<Ingredient> addition,
                                             ItemStack result) {
        this.template = template;
        this.base = base;
        this.addition = addition;
        this.result = result;
    }

    @Override
    public boolean matches(SmithingRecipeInput in, Level level) {
        return test(template, in.template()) && base.test(in.base()) && test(addition, in.addition());
    }

    protected static boolean test(Optional<Ingredient> ing, ItemStack stack) {
        return ing.isPresent() ? ing.get().test(stack) : stack.isEmpty();
    }

    @Override
    public ItemStack assemble(SmithingRecipeInput in, HolderLookup.Provider registries) {
        // The result here is a plain copy of the stored stack, so the base item's data, such as
        // enchantments and damage, is dropped; Minecraft copies the base's data onto the result.
        return result.copy();
    }

    @Override
    public RecipeSerializer<SmithingTransformRecipe> getSerializer() {
        return RecipeSerializer.SMITHING_TRANSFORM;
    }
}
