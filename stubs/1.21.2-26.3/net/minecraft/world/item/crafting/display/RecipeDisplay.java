// Stand-in for Minecraft's net.minecraft.world.item.crafting.display.RecipeDisplay, written from KEI's calls.
package net.minecraft.world.item.crafting.display;

public interface RecipeDisplay {
    SlotDisplay result();

    SlotDisplay craftingStation();
}
