// Stand-in for Minecraft's net.minecraft.world.item.crafting.display.StonecutterRecipeDisplay, written from KEI's calls.
package net.minecraft.world.item.crafting.display;

public record StonecutterRecipeDisplay(SlotDisplay input, SlotDisplay result, SlotDisplay craftingStation) implements RecipeDisplay {
}
