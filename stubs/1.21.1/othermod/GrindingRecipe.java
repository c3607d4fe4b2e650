// Stand-in for another mod's recipe class (Other Mod's "othermod:grinding"), written from KEI's calls (1.21.1 form).
// A plain record: KEI reads it by reflection. A recipe without a result hands out a null result item.
package othermod;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;

public record GrindingRecipe(Ingredient ingredient, ItemStack result, int processingTime) implements Recipe<SingleRecipeInput> {
    public static final String ID = "othermod:grinding";
    public static final RecipeType<GrindingRecipe> TYPE = Registry.register(BuiltInRegistries.RECIPE_TYPE, ID, new RecipeType<GrindingRecipe>() {
        @Override public String toString() { return ID; }
    });
    public static final RecipeSerializer<GrindingRecipe> SERIALIZER = Registry.register(BuiltInRegistries.RECIPE_SERIALIZER, ID,
            j -> new GrindingRecipe(RecipeSerializer.ingredient(j.get("ingredient")),
                    j.has("result") ? RecipeSerializer.stack(j.get("result")) : null,
                    j.has("processing_time") ? j.get("processing_time").getAsInt() : 100));

    @Override
    public boolean matches(SingleRecipeInput input, Level level) {
        return ingredient.test(input.item());
    }

    @Override
    public ItemStack assemble(SingleRecipeInput input, HolderLookup.Provider registries) {
        return result.copy();
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return result;
    }

    @Override
    public NonNullList<Ingredient> getIngredients() {
        NonNullList<Ingredient> list = NonNullList.create();
        list.add(ingredient);
        return list;
    }

    @Override
    public RecipeSerializer<GrindingRecipe> getSerializer() {
        return SERIALIZER;
    }

    @Override
    public RecipeType<GrindingRecipe> getType() {
        return TYPE;
    }
}
