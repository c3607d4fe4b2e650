// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientLevel, written from KEI's calls: the client's copy of the world
// (1.21.1 form: with the recipes the server sent, which the game keeps in the connection's recipe manager).
package net.minecraft.client.multiplayer;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final RecipeManager recipeManager = new RecipeManager();

    public ClientLevel(RegistryAccess registryAccess) {
        super(registryAccess, true);
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }
}
