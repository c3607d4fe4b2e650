// Stand-in for what the game sends a joining client in 1.21.2-1.21.3: tags, then the login. Recipes stay on the server
// (the client gets only recipe-book displays, which KEI does not read), and NeoForge has no recipe sync yet.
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
    }
}
