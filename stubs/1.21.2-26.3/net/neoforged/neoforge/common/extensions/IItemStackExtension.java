// Stand-in for NeoForge's net.neoforged.neoforge.common.extensions.IItemStackExtension, written from KEI's calls.
package net.neoforged.neoforge.common.extensions;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.entity.FuelValues;

public interface IItemStackExtension {
    /** The stack's burn time in a furnace of this recipe type: the level's fuel values. */
    default int getBurnTime(RecipeType<?> recipeType, FuelValues fuelValues) {
        return fuelValues.burnDuration((ItemStack) this);
    }
}
