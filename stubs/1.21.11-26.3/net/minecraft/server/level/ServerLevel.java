// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel, written from KEI's calls (the overworld of a MinecraftServer;
// 1.21.11: the level holds the game rules).
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final GameRules gameRules = new GameRules();

    public ServerLevel(MinecraftServer server) {
        super(server.registryAccess(), false);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    public RecipeManager recipeAccess() {
        return server.getRecipeManager();
    }
}
