package io.github.garnonor.kei.v1_21_8;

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

/** {@link MinecraftServer} queries through their 1.21.8 names. */
public final class Platform {
    /** The Minecraft version this runs on. */
    public static final String MINECRAFT = "1.21.8";

    private Platform() {}

    /** Whether the player has permission level 2 or higher. */
    public static boolean isOp(Player player) {
        // Level 2 is the level vanilla requires for cheat commands such as /give.
        return player.hasPermissions(2);
    }

    /** Whether the player may take items out of thin air (creative or OP). */
    public static boolean mayCheat(Player player) {
        // Creative is enough on its own, so a non-operator in creative passes too.
        return player.isCreative() || isOp(player);
    }

    /** The server level the player is in. */
    public static ServerLevel level(ServerPlayer player) {
        // On a ServerPlayer, level() already returns the ServerLevel.
        return player.level();
    }

    public static Collection<RecipeHolder<?>> recipes(MinecraftServer server) {
        // Any failure reads as no recipes, so callers iterate an empty list instead of crashing.
        try {
            return server.getRecipeManager().getRecipes();
        } catch (RuntimeException ignored) {
            return List.of();
        }
    }

    /** One recipe straight out of the server's recipe manager. */
    public static Optional<RecipeHolder<?>> recipe(MinecraftServer server, ResourceLocation id) {
        // The bare id is wrapped as a recipe-registry key. An unknown id gives an empty Optional.
        return server.getRecipeManager().byKey(ResourceKey.create(Registries.RECIPE, id));
    }
}
