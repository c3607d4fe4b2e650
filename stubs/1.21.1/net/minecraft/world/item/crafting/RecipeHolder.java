// Stand-in for Minecraft's net.minecraft.world.item.crafting.RecipeHolder, written from KEI's calls (1.21.1: the id is a
// ResourceLocation).
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;

public record RecipeHolder<T extends Recipe<?>>(ResourceLocation id, T value) {
    @Override
    public String toString() {
        return id.toString();
    }
}
