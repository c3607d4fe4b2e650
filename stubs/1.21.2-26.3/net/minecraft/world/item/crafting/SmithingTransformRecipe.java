// Stand-in for Minecraft's net.minecraft.world.item.crafting.SmithingTransformRecipe, written from KEI's calls (slots and
// matching: StandInSmithingTransformRecipe).
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.Optional;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplay;
import net.minecraft.world.item.crafting.display.SmithingRecipeDisplay;

public class SmithingTransformRecipe extends StandInSmithingTransformRecipe {
    public SmithingTransformRecipe(Optional<Ingredient> template, Ingredient base, Optional<Ingredient> addition, ItemStack result) {
        super(template, base, addition, result);
    }

    /**
     * Builds a new info on each call, while Minecraft computes it once and caches it.
     */
    @Override
    public PlacementInfo placementInfo() {
        return PlacementInfo.createFromOptionals(List.of(template, Optional.of(base), addition));
    }

    @Override
    public List<RecipeDisplay> display() {
        return List.of(new SmithingRecipeDisplay(display(template), base.display(), display(addition),
                new SlotDisplay.ItemStackSlotDisplay(result), new SlotDisplay.ItemSlotDisplay(Items.SMITHING_TABLE)));
    }

    private static SlotDisplay display(Optional<Ingredient> ing) {
        return ing.map(Ingredient::display).orElse(SlotDisplay.Empty.INSTANCE);
    }
}
