// Stand-in for what the game sends a joining client in 1.21.1: tags, the login, then every recipe of the server (the vanilla
// recipe packet, integrated server or not) into the client's recipe manager.
package net.minecraft.client.main;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.TagsUpdatedEvent;

final class Sync {
    private Sync() {
    }

    static void join(Minecraft mc, ClientLevel level, LocalPlayer player, ClientPacketListener connection,
            MinecraftServer integrated, ServerPlayer serverPlayer) {
        NeoForge.EVENT_BUS.post(new TagsUpdatedEvent());
        mc.login(level, player, connection, integrated);
        level.getRecipeManager().replaceRecipes(serverPlayer.getServer().getRecipeManager().getRecipes());
    }
}
