// Stand-in for NeoForge's net.neoforged.neoforge.common.extensions.IItemStackExtension, written from KEI's calls (1.21.1 form).
package net.neoforged.neoforge.common.extensions;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.neoforge.registries.datamaps.builtin.FurnaceFuel;
import net.neoforged.neoforge.registries.datamaps.builtin.NeoForgeDataMaps;

public interface IItemStackExtension {
    /** The stack's burn time in a furnace of this recipe type: NeoForge's furnace_fuels data map. */
    default int getBurnTime(RecipeType<?> recipeType) {
        ItemStack stack = (ItemStack) this;
        FurnaceFuel fuel = stack.isEmpty() ? null : stack.getItemHolder().getData(NeoForgeDataMaps.FURNACE_FUELS);
        return fuel == null ? 0 : fuel.burnTime();
    }
}
