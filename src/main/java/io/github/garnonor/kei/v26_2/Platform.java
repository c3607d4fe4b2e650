package io.github.garnonor.kei.v26_2;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeHolder;

/** Minecraft-version specific API seams (class/method renames between releases live here). */
public final class Platform {
    /** The Minecraft version this source set targets. */
    public static final String MINECRAFT = "26.2";

    private Platform() {}

    /** Whether the player holds gamemaster command permission. */
    public static boolean isOp(final Player player) {
        return player.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER);
    }

    /** May the player get items for free: creative players and ops. */
    public static boolean mayCheat(final Player player) {
        // Either condition is enough, so an op in survival passes.
        return player.isCreative() || isOp(player);
    }

    public static ServerLevel level(final ServerPlayer player) {
        // Gives the level typed as ServerLevel, which Network needs for the server and for
        // placement.
        return player.level();
    }

    /** All recipes the server knows, or an empty list if the recipe manager fails. */
    public static Collection<RecipeHolder<?>> recipes(final MinecraftServer server) {
        // A failing recipe manager looks like "no recipes" to callers, not an exception.
        try {
            return server.getRecipeManager().getRecipes();
        } catch (final RuntimeException failure) {
            return List.of();
        }
    }

    /** Looks one recipe up by its id. */
    public static Optional<RecipeHolder<?>> recipe(final MinecraftServer server, final Identifier id) {
        // Wraps the plain id in a recipe registry key. An unknown id gives an empty Optional.
        return server.getRecipeManager().byKey(ResourceKey.create(Registries.RECIPE, id));
    }
}
