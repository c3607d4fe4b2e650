// Stand-in for Minecraft's net.minecraft.world.item.crafting.ShapelessRecipe, written from KEI's calls (matching:
// StandInShapelessRecipe).
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.ShapelessCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplay;

public class ShapelessRecipe extends StandInShapelessRecipe {
    public ShapelessRecipe(ItemStack result, List<Ingredient> ingredients) {
        super(result, ingredients);
    }

    /**
     * Builds a new info on each call, while Minecraft computes it once and caches it.
     */
    @Override
    public PlacementInfo placementInfo() {
        return PlacementInfo.create(ingredients);
    }

    @Override
    public List<RecipeDisplay> display() {
        return List.of(new ShapelessCraftingRecipeDisplay(ingredients.stream().map(Ingredient::display).toList(),
                new SlotDisplay.ItemStackSlotDisplay(result), new SlotDisplay.ItemSlotDisplay(Items.CRAFTING_TABLE)));
    }
}
