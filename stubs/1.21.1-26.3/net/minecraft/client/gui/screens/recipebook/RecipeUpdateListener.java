// Stand-in for Minecraft's net.minecraft.client.gui.screens.recipebook.RecipeUpdateListener, written from KEI's calls: the
// screens with a recipe book (KEI only tests for it).
package net.minecraft.client.gui.screens.recipebook;

public interface RecipeUpdateListener {
}
