// Stand-in for Minecraft's net.minecraft.world.item.crafting.CustomRecipe, written from KEI's calls (1.21.1 form).
package net.minecraft.world.item.crafting;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;

/** A crafting recipe computed in code (repairing, dyeing...): no fixed ingredients or result to show. */
public abstract class CustomRecipe implements CraftingRecipe {
    @Override
    public boolean isSpecial() {
        return true;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return ItemStack.EMPTY;
    }
}
