// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer, written from KEI's calls (1.21.1 form: with its recipe book).
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.stats.ServerRecipeBook;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private final ServerRecipeBook recipeBook = new ServerRecipeBook();

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    /**
     * The recipes the player has unlocked. The game's recipe advancements unlock a recipe once the player has one of its
     * ingredients; here that is caught up when the book is read.
     */
    public ServerRecipeBook getRecipeBook() {
        for (RecipeHolder<?> recipe : server.getRecipeManager().getRecipes()) {
            for (int slot = 0; slot < getInventory().getContainerSize() && !recipeBook.contains(recipe); slot++) {
                ItemStack stack = getInventory().getItem(slot);
                if (recipe.value().getIngredients().stream().anyMatch(i -> i.test(stack))) recipeBook.add(recipe);
            }
        }
        return recipeBook;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    /** As the game's container close: the open menu is told (it returns the cursor and grid items), then the inventory menu is back. */
    @Override
    public void closeContainer() {
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }
}
