// Stand-in for Minecraft's net.minecraft.stats.ServerRecipeBook, written from KEI's calls (1.21.1 form: by recipe holder).
package net.minecraft.stats;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeHolder;

public class ServerRecipeBook {
    private final Set<ResourceLocation> known = new HashSet<>();

    public void add(RecipeHolder<?> recipe) {
        // Adds special recipes too; the game's add skips them.
        known.add(recipe.id());
    }

    public void remove(RecipeHolder<?> recipe) {
        known.remove(recipe.id());
    }

    public boolean contains(RecipeHolder<?> recipe) {
        return known.contains(recipe.id());
    }
}
