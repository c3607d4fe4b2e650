// Stand-in for the recipes the game sends a joining client in 1.21.1 (after the tags and the login, in new World): every recipe of
// the server (the vanilla recipe packet, integrated server or not) into the client's recipe manager.
package net.minecraft.client.main;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

final class Sync {
    private Sync() {
    }

    static void recipes(ClientLevel level, MinecraftServer integrated, ServerPlayer serverPlayer) {
        level.getRecipeManager().replaceRecipes(serverPlayer.getServer().getRecipeManager().getRecipes());
    }
}
