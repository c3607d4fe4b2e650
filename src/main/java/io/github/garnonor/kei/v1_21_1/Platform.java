package io.github.garnonor.kei.v1_21_1;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeHolder;

/** Server-side accessors whose form depends on the Minecraft version. */
public final class Platform {
    public static final String MINECRAFT = "1.21.1";

    private Platform() {}

    /** Operator: permission level 2 (game master). */
    public static boolean isOp(Player player) {
        return player.hasPermissions(2);
    }

    /** Cheat actions are for creative players and operators. */
    public static boolean mayCheat(Player player) {
        return player.isCreative() || isOp(player);
    }

    public static ServerLevel level(ServerPlayer player) {
        return player.serverLevel();
    }

    /** The server's recipe with this id; recipes are keyed by ResourceLocation in this version. */
    public static Optional<RecipeHolder<?>> recipe(MinecraftServer server, ResourceLocation id) {
        return server.getRecipeManager().byKey(id);
    }
}
