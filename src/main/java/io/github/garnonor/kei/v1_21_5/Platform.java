/*
 * Wraps the server-side calls for the supported game version: permission and cheat checks, the
 * player's level, and recipe lookup through the server's recipe manager.
 */
package io.github.garnonor.kei.v1_21_5;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeHolder;

public final class Platform {

    public static final String MINECRAFT = "1.21.5";

    private Platform() {
    }

    public static boolean isOp(Player player) {
        // Counts as operator at permission level 2 or above.
        return player.hasPermissions(2);
    }

    public static boolean mayCheat(Player player) {
        // Creative mode alone is enough; survival players must pass isOp.
        return player.isCreative() || isOp(player);
    }

    public static ServerLevel level(ServerPlayer player) {
        return player.serverLevel();
    }

    public static Collection<RecipeHolder<?>> recipes(MinecraftServer server) {
        try {
            // Any RuntimeException from the recipe manager yields an empty immutable list instead
            // of propagating.
            return server.getRecipeManager().getRecipes();
        } catch (RuntimeException e) {
            return List.of();
        }
    }

    public static Optional<RecipeHolder<?>> recipe(MinecraftServer server, ResourceLocation id) {
        // The plain id is wrapped into a recipe-registry key because the recipe manager looks
        // recipes up by key, not by location.
        return server.getRecipeManager().byKey(ResourceKey.create(Registries.RECIPE, id));
    }
}
