package io.github.garnonor.kei.v1_21_3;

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

// Version-specific server-side accessors, kept in one place for this Minecraft version.
public final class Platform {
  public static final String MINECRAFT = "1.21.3";

  private Platform() {}

  // Permission level 2 (game master).
  public static boolean isOp(Player player) {
    // Level 2 is the level commands such as /give require.
    return player.hasPermissions(2);
  }

  // Creative players and operators may use cheat actions.
  public static boolean mayCheat(Player player) {
    return player.isCreative() || isOp(player);
  }

  public static ServerLevel level(ServerPlayer player) {
    return player.serverLevel();
  }

  // All recipes known to the server; an empty list if the recipe manager throws.
  public static Collection<RecipeHolder<?>> recipes(MinecraftServer server) {
    try {
      return server.getRecipeManager().getRecipes();
    } catch (RuntimeException e) {
      return List.of();
    }
  }

  /**
   * Returns empty when the server has no recipe with this id. Unlike recipes(), exceptions here
   * reach the caller.
   */
  public static Optional<RecipeHolder<?>> recipe(MinecraftServer server, ResourceLocation id) {
    return server.getRecipeManager().byKey(ResourceKey.create(Registries.RECIPE, id));
  }
}
