// Stand-in for Minecraft's net.minecraft.world.item.crafting.RecipeHolder, written from KEI's calls.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.StandInIds;

public record RecipeHolder<T extends Recipe<?>>(ResourceKey<Recipe<?>> id, T value) {
    @Override
    public String toString() {
        return StandInIds.of(id).toString();
    }
}
