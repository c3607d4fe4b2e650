// Stand-in for NeoForge's net.neoforged.neoforge.event.OnDatapackSyncEvent, written from KEI's calls: collects the recipe types to sync.
package net.neoforged.neoforge.event;

import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.bus.api.Event;

public class OnDatapackSyncEvent extends Event {
    private final ServerPlayer player;
    private final Set<RecipeType<?>> recipeTypes = new LinkedHashSet<>();

    public OnDatapackSyncEvent(ServerPlayer player) {
        this.player = player;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public void sendRecipes(Iterable<? extends RecipeType<?>> types) {
        types.forEach(recipeTypes::add);
    }

    public Set<RecipeType<?>> getRecipeTypes() {
        return recipeTypes;
    }
}
