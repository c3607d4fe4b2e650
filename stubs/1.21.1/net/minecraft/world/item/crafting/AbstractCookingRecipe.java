// Stand-in for Minecraft's net.minecraft.world.item.crafting.AbstractCookingRecipe, written from KEI's calls (1.21.1 form).
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractCookingRecipe extends SingleItemRecipe {
    protected final float experience;
    protected final int cookingTime;

    protected AbstractCookingRecipe(Ingredient input, ItemStack result, float experience, int cookingTime) {
        super(input, result);
        this.experience = experience;
        this.cookingTime = cookingTime;
    }

    /** The furnace block's item the recipe book shows (the game's getToastSymbol()). */
    protected abstract Item furnaceIcon();

    public float getExperience() {
        return experience;
    }

    public int getCookingTime() {
        return cookingTime;
    }
}
