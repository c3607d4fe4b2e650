// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer, written from KEI's calls (its server, closing
// containers: StandInServerPlayerBase).
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;

public class ServerPlayer extends StandInServerPlayerBase {
    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(server, level, name);
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }
}
