/*
 * Gathers game facts that depend on the version: permission checks, the level a server player is
 * in, and recipe access through the server's recipe manager. The two recipe methods differ in
 * failure handling. The bulk listing swallows errors, while the single lookup reports an unknown
 * id as an empty Optional.
 */
package io.github.garnonor.kei.v26_3;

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

/**
 * Version-sensitive game facts.
 */
public final class Platform {

	public static final String MINECRAFT = "26.3";

	private Platform() {
	}

	public static boolean isOp(Player player) {
		// A player counts as an operator when they hold the gamemaster command permission.
		return player.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER);
	}

	public static boolean mayCheat(Player player) {
		// Creative mode short-circuits, so the permission check only runs for non-creative
		// players.
		return player.isCreative() || isOp(player);
	}

	public static ServerLevel level(ServerPlayer player) {
		return player.level();
	}

	public static Collection<RecipeHolder<?>> recipes(MinecraftServer server) {
		try {
			// Any RuntimeException from the recipe manager yields an empty immutable list, so
			// callers can iterate without guards.
			return server.getRecipeManager().getRecipes();
		} catch (RuntimeException ignored) {
			return List.of();
		}
	}

	public static Optional<RecipeHolder<?>> recipe(MinecraftServer server, Identifier id) {
		// The raw id is wrapped in a recipe-registry ResourceKey before lookup.
		return server.getRecipeManager().byKey(ResourceKey.create(Registries.RECIPE, id));
	}
}
