// Stand-in for the recipes the game and NeoForge send a joining client from 1.21.4 on (after the tags and the login, in new World):
// the recipes of the types asked for on datapack sync (a KEI server asks for all; a remote server syncs all, as NeoForge does).
package net.minecraft.client.main;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeMap;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.neoforge.client.event.RecipesReceivedEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;

final class Sync {
    private Sync() {
    }

    static void recipes(ClientLevel level, MinecraftServer integrated, ServerPlayer serverPlayer) {
        Set<RecipeType<?>> types = new HashSet<>();
        if (integrated != null) {
            OnDatapackSyncEvent sync = new OnDatapackSyncEvent(serverPlayer);
            NeoForge.EVENT_BUS.post(sync);
            types.addAll(sync.getRecipeTypes());
        } else {
            BuiltInRegistries.RECIPE_TYPE.forEach(types::add);
        }
        if (types.isEmpty()) return;
        var server = serverPlayer.getServer();
        var recipes = server.getRecipeManager().getRecipes().stream()
                .filter(h -> types.contains(h.value().getType())).toList();
        NeoForge.EVENT_BUS.post(new RecipesReceivedEvent(types, RecipeMap.create(recipes)));
    }
}
