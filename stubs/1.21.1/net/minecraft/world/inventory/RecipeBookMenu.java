// Stand-in for Minecraft's net.minecraft.world.inventory.RecipeBookMenu, written from KEI's calls (1.21.1 form, raw as KEI uses
// it: handlePlacement(placeAll, recipe, player) as the server's place-recipe packet and KEI's fill call it, for recipes the
// player's recipe book holds). The crafting and furnace menus place through the 1.21.2 form's handlePlacement hook, kept here.
package net.minecraft.world.inventory;

import java.util.List;

import net.minecraft.recipebook.ServerPlaceRecipe;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapedRecipe;

public abstract class RecipeBookMenu extends AbstractContainerMenu {
    public RecipeBookMenu(MenuType<?> menuType, int containerId) {
        super(menuType, containerId);
    }

    public void handlePlacement(boolean placeAll, RecipeHolder<?> recipe, ServerPlayer player) {
        if (player.getRecipeBook().contains(recipe)) {
            handlePlacement(placeAll, player.isCreative(), recipe, player.serverLevel(), player.getInventory());
        }
    }

    public abstract PostPlaceAction handlePlacement(boolean useMaxItems, boolean isCreative, RecipeHolder<?> recipe,
            ServerLevel level, Inventory playerInventory);

    public enum PostPlaceAction {
        NOTHING, PLACE_GHOST_RECIPE
    }

    /** Lays the recipe's ingredients out on the grid (width x height, top-left aligned) and places them. */
    protected static PostPlaceAction place(Recipe<?> recipe, List<Slot> grid, int width, int height, List<Slot> clear,
            boolean max, boolean creative, Inventory inv) {
        List<Ingredient> ingredients = recipe.getIngredients();
        int rw = recipe instanceof ShapedRecipe shaped ? shaped.getWidth() : width;
        int rh = recipe instanceof ShapedRecipe shaped ? shaped.getHeight() : (ingredients.size() + width - 1) / width;
        if (ingredients.isEmpty() || rw > width || rh > height) return PostPlaceAction.NOTHING;
        Ingredient[] layout = new Ingredient[grid.size()];
        for (int k = 0; k < ingredients.size(); k++) {
            if (!ingredients.get(k).isEmpty()) layout[k / rw * width + k % rw] = ingredients.get(k);
        }
        return ServerPlaceRecipe.place(layout, grid, clear, max, creative, inv);
    }
}
