// Stand-in for Minecraft's net.minecraft.world.inventory.RecipeBookMenu, written from KEI's calls.
// place(...) lays the recipe out on the grid and lets ServerPlaceRecipe place it.
package net.minecraft.world.inventory;

import it.unimi.dsi.fastutil.ints.IntList;

import java.util.List;

import net.minecraft.recipebook.ServerPlaceRecipe;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.PlacementInfo;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapedRecipe;

public abstract class RecipeBookMenu extends AbstractContainerMenu {
    public RecipeBookMenu(MenuType<?> menuType, int containerId) {
        super(menuType, containerId);
    }

    public abstract PostPlaceAction handlePlacement(boolean useMaxItems, boolean isCreative, RecipeHolder<?> recipe,
            ServerLevel level, Inventory playerInventory);

    public enum PostPlaceAction {
        NOTHING, PLACE_GHOST_RECIPE
    }

    /** Lays the recipe's placement info out on the grid (width x height, top-left aligned) and places it. */
    protected static PostPlaceAction place(Recipe<?> recipe, List<Slot> grid, int width, int height, List<Slot> clear,
            boolean max, boolean creative, Inventory inv) {
        PlacementInfo info = recipe.placementInfo();
        IntList map = info.slotsToIngredientIndex();
        int rw = recipe instanceof ShapedRecipe shaped ? shaped.getWidth() : width;
        int rh = recipe instanceof ShapedRecipe shaped ? shaped.getHeight() : (map.size() + width - 1) / width;
        if (info.isImpossibleToPlace() || rw > width || rh > height) return PostPlaceAction.NOTHING;
        Ingredient[] layout = new Ingredient[grid.size()];
        for (int k = 0; k < map.size(); k++) {
            if (map.getInt(k) >= 0) layout[k / rw * width + k % rw] = info.ingredients().get(map.getInt(k));
        }
        return ServerPlaceRecipe.place(layout, grid, clear, max, creative, inv);
    }
}
