// Stand-in for Minecraft's net.minecraft.client.multiplayer.MultiPlayerGameMode, written from KEI's calls (clicks and creative
// slot changes: StandInMultiPlayerGameMode; 1.21.1 form: with the recipe book's place-recipe packet).
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.world.inventory.RecipeBookMenu;
import net.minecraft.world.item.crafting.RecipeHolder;

public class MultiPlayerGameMode extends StandInMultiPlayerGameMode {
    public MultiPlayerGameMode(Minecraft minecraft, ClientPacketListener connection) {
        super(minecraft, connection);
    }

    /** The server places a recipe it knows, by id, into the open recipe-book menu (not for spectators). */
    public void handlePlaceRecipe(int containerId, RecipeHolder<?> recipe, boolean shiftDown) {
        connection.sendToServerPlayer(p -> {
            if (!p.isSpectator() && p.containerMenu.containerId == containerId && p.containerMenu instanceof RecipeBookMenu menu
                    && menu.stillValid(p)) {
                p.getServer().getRecipeManager().byKey(recipe.id()).ifPresent(r -> menu.handlePlacement(shiftDown, r, p));
            }
        });
    }
}
