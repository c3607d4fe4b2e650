// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer, written from KEI's calls (1.21.1 form: with its
// recipe book; its server, closing containers: StandInServerPlayerBase).
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.stats.ServerRecipeBook;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;

public class ServerPlayer extends StandInServerPlayerBase {
    private final ServerRecipeBook recipeBook = new ServerRecipeBook();

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(server, level, name);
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
}
