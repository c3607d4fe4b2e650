// Stand-in helper, not a Minecraft class: ShapelessRecipe's ingredients and matching, the same in every form; each form's
// ShapelessRecipe extends it and adds its own members (1.21.1: result item and ingredients list; 1.21.2+: placement, display).
package net.minecraft.world.item.crafting;

import java.util.List;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class StandInShapelessRecipe implements CraftingRecipe {
    protected final ItemStack result;
    protected final List<Ingredient> ingredients;

    protected StandInShapelessRecipe(ItemStack result, List<Ingredient> ingredients) {
        this.result = result;
        this.ingredients = ingredients;
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        List<ItemStack> stacks = input.items().stream().filter(s -> !s.isEmpty()).toList();
        return stacks.size() == ingredients.size() && assign(stacks, 0, new boolean[stacks.size()]);
    }

    /** Whether ingredients from {@code i} on can each take a distinct unused stack. */
    private boolean assign(List<ItemStack> stacks, int i, boolean[] used) {
        if (i == ingredients.size()) return true;
        for (int s = 0; s < stacks.size(); s++) {
            if (used[s] || !ingredients.get(i).test(stacks.get(s))) continue;
            used[s] = true;
            if (assign(stacks, i + 1, used)) return true;
            used[s] = false;
        }
        return false;
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        return result.copy();
    }

    @Override
    public RecipeSerializer<ShapelessRecipe> getSerializer() {
        return RecipeSerializer.SHAPELESS_RECIPE;
    }
}
