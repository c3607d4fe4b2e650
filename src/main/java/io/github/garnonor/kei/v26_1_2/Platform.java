package io.github.garnonor.kei.v26_1_2;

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

/** Version-specific server-side helpers for 26.1.2. */
public final class Platform {
    /**
     * Game version this platform module targets.
     */
    public static final String MINECRAFT = "26.1.2";

    private Platform() {}

    /** Does the player have gamemaster command permission? */
    public static boolean isOp(Player player) {
        // Checks the player's permission set, not the game mode.
        return player.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER);
    }

    /** Creative or op — the gate for cheating actions. */
    public static boolean mayCheat(Player player) {
        // Creative passes without the permission check; ops pass in any mode.
        return player.isCreative() || isOp(player);
    }

    // Server-side recipe set; empty if the recipe manager throws.
    public static Collection<RecipeHolder<?>> recipes(MinecraftServer server) {
        // The fallback List.of() is immutable; callers must not modify the result.
        try { return server.getRecipeManager().getRecipes(); }
        catch (RuntimeException e) { return List.of(); }
    }

    public static ServerLevel level(ServerPlayer player) {
        return player.level();
    }

    // Server-side recipe lookup by id.
    public static Optional<RecipeHolder<?>> recipe(MinecraftServer server,
                                                   Identifier id) {
        // Unlike recipes(), exceptions are not caught here. An unknown id gives Optional.empty().
        return server.getRecipeManager().byKey(ResourceKey.create(Registries.RECIPE, id));
    }
}
