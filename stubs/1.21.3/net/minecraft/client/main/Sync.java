// Stand-in for the recipes the game sends a joining client in 1.21.2-1.21.3 (after the tags and the login, in new World): none.
// Recipes stay on the server (the client gets only recipe-book displays, which KEI does not read), and NeoForge has no recipe
// sync yet.
package net.minecraft.client.main;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

final class Sync {
    private Sync() {
    }

    static void recipes(ClientLevel level, MinecraftServer integrated, ServerPlayer serverPlayer) {
    }
}
