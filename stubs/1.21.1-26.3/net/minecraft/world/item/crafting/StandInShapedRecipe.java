// Stand-in helper, not a Minecraft class: ShapedRecipe's grid and matching, the same in every form; each form's ShapedRecipe
// extends it and adds its own members (1.21.1: result item and ingredients list; 1.21.2+: placement info and display).
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.Optional;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class StandInShapedRecipe implements CraftingRecipe {
    protected final int width;
    protected final int height;
    protected final List<Optional<Ingredient>> ingredients;
    protected final ItemStack result;

    protected StandInShapedRecipe(int width, int height, List<Optional<Ingredient>> ingredients, ItemStack result) {
        this.width = width;
        this.height = height;
        this.ingredients = ingredients;
        this.result = result;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        return input.width() == width && input.height() == height && (matches(input, false) || matches(input, true));
    }

    private boolean matches(CraftingInput input, boolean mirror) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                Optional<Ingredient> ing = ingredients.get((mirror ? width - 1 - x : x) + y * width);
                ItemStack stack = input.getItem(x, y);
                if (ing.isPresent() ? !ing.get().test(stack) : !stack.isEmpty()) return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        return result.copy();
    }

    @Override
    public RecipeSerializer<ShapedRecipe> getSerializer() {
        return RecipeSerializer.SHAPED_RECIPE;
    }
}
