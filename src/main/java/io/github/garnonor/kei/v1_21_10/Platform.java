package io.github.garnonor.kei.v1_21_10;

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

/** Server-side helpers for 1.21.10: permission checks, levels and recipe lookup. */
public final class Platform {
    /** The Minecraft version this module targets. */
    public static final String MINECRAFT = "1.21.10";

    private Platform() {}

    /** Vanilla op permission level 2. */
    public static boolean isOp(Player player) {
        return player.hasPermissions(2);
    }

    public static boolean mayCheat(Player player) {
        // Creative players may cheat without being op.
        return player.isCreative() || isOp(player);
    }

    /** The level the player is in. */
    public static ServerLevel level(ServerPlayer player) {
        return player.level();
    }

    /** All recipes on the server, or an empty list if they can't be read. */
    public static Collection<RecipeHolder<?>> recipes(MinecraftServer server) {
        try {
            // A failure while reading recipes yields an empty list rather than an exception.
            return server.getRecipeManager().getRecipes();
        } catch (RuntimeException e) {
            return List.of();
        }
    }

    /** Looks up a recipe by id on the server. */
    public static Optional<RecipeHolder<?>> recipe(MinecraftServer server, ResourceLocation id) {
        // The id is wrapped in a recipe-registry key; an unknown id gives an empty Optional.
        return server.getRecipeManager().byKey(ResourceKey.create(Registries.RECIPE, id));
    }
}
