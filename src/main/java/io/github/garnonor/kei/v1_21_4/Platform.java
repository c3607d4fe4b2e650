package io.github.garnonor.kei.v1_21_4;

import java.util.Optional;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeHolder;

/**
 * Server-side calls that depend on the Minecraft version, behind one stable contract for the shared code.
 */
public final class Platform {
    private Platform() {}

    /**
     * The Minecraft version these calls are written against.
     */
    public static final String MINECRAFT = "1.21.4";

    /** Permission level 2 (operator). */
    public static boolean isOp(Player player) {
        return player.hasPermissions(2);
    }

    public static boolean mayCheat(Player player) {
        // Creative mode alone is enough, and operator status alone is enough.
        return player.isCreative() || isOp(player);
    }

    public static ServerLevel level(ServerPlayer player) {
        return player.serverLevel();
    }

    /**
     * All recipes known to the server's recipe manager, or an empty list if reading them fails.
     */
    public static java.util.Collection<RecipeHolder<?>> recipes(MinecraftServer server) {
        try {
            // A failure returns an empty list, so callers cannot tell a failed read from a server
            // with no recipes.
            return server.getRecipeManager().getRecipes();
        } catch (RuntimeException mismatch) {
            return java.util.List.of();
        }
    }

    /**
     * Looks up a recipe by its id.
     */
    public static Optional<RecipeHolder<?>> recipe(MinecraftServer server, ResourceLocation id) {
        // Wraps the bare id as a key in the recipe registry; an unknown id gives an empty
        // Optional.
        return server.getRecipeManager().byKey(ResourceKey.create(Registries.RECIPE, id));
    }
}
