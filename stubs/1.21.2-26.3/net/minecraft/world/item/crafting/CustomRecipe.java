// Stand-in for Minecraft's net.minecraft.world.item.crafting.CustomRecipe, written from KEI's calls.
package net.minecraft.world.item.crafting;

/** A crafting recipe computed in code (repairing, dyeing...): nothing fixed to show or place. */
public abstract class CustomRecipe implements CraftingRecipe {
    @Override
    public boolean isSpecial() {
        return true;
    }

    @Override
    public PlacementInfo placementInfo() {
        return PlacementInfo.NOT_PLACEABLE;
    }
}
