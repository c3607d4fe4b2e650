// Stand-in for Minecraft's net.minecraft.world.item.crafting.SmithingTrimRecipe, written from KEI's calls (1.21.1 form).
// The stand-in's content has no trim materials or patterns, so the result is the base item itself.
package net.minecraft.world.item.crafting;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class SmithingTrimRecipe implements SmithingRecipe {
    static final RecipeSerializer<SmithingTrimRecipe> SERIALIZER = RecipeSerializer.register("smithing_trim",
            j -> new SmithingTrimRecipe(RecipeSerializer.ingredient(j.get("template")), RecipeSerializer.ingredient(j.get("base")),
                    RecipeSerializer.ingredient(j.get("addition"))));
    private final Ingredient template;
    private final Ingredient base;
    private final Ingredient addition;

    public SmithingTrimRecipe(Ingredient template, Ingredient base, Ingredient addition) {
        this.template = template;
        this.base = base;
        this.addition = addition;
    }

    @Override
    public boolean matches(SmithingRecipeInput in, Level level) {
        return template.test(in.template()) && base.test(in.base()) && addition.test(in.addition());
    }

    @Override
    public ItemStack assemble(SmithingRecipeInput in, HolderLookup.Provider registries) {
        // Unlike the game, this never looks up a trim pattern or material. The game gives empty
        // when either is missing or the base already has that trim.
        return base.test(in.base()) ? in.base().copyWithCount(1) : ItemStack.EMPTY;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return ItemStack.EMPTY;
    }

    public boolean isTemplateIngredient(ItemStack stack) {
        return template.test(stack);
    }

    public boolean isBaseIngredient(ItemStack stack) {
        return base.test(stack);
    }

    public boolean isAdditionIngredient(ItemStack stack) {
        return addition.test(stack);
    }

    @Override
    public RecipeSerializer<SmithingTrimRecipe> getSerializer() {
        return SERIALIZER;
    }
}
