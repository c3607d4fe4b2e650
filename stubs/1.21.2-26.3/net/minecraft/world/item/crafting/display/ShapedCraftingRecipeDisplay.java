// Stand-in for Minecraft's net.minecraft.world.item.crafting.display.ShapedCraftingRecipeDisplay, written from KEI's calls.
package net.minecraft.world.item.crafting.display;

import java.util.List;

public record ShapedCraftingRecipeDisplay(int width, int height, List<SlotDisplay> ingredients, SlotDisplay result,
        SlotDisplay craftingStation) implements RecipeDisplay {
}
