// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer, written from KEI's calls (its server, closing
// containers: StandInServerPlayerBase).
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;

public class ServerPlayer extends StandInServerPlayerBase {
    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(server, level, name);
    }

    /** Since 1.21.6 the server player's level is a ServerLevel (serverLevel() is gone). */
    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }
}
