// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientPacketListener, written from KEI's calls: the client's
// connection. Stand-in: the host gives the channels the server has, where payloads and commands go, and (serverActions) how
// the game's other serverbound packets reach the server player.
package net.minecraft.client.multiplayer;

import java.util.Set;
import java.util.function.Consumer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public class ClientPacketListener {
    private final Set<CustomPacketPayload.Type<?>> channels;
    private final Consumer<CustomPacketPayload> toServer;
    private final Consumer<String> commands;
    /** Runs an action on this client's player on the server (set by the host; nothing by default). */
    public Consumer<Consumer<ServerPlayer>> serverActions = action -> { };

    public ClientPacketListener(Set<CustomPacketPayload.Type<?>> channels, Consumer<CustomPacketPayload> toServer,
                                Consumer<String> commands) {
        this.channels = channels;
        this.toServer = toServer;
        this.commands = commands;
    }

    /** NeoForge: whether the server registered this payload's channel. */
    public boolean hasChannel(CustomPacketPayload.Type<?> type) {
        return channels.contains(type);
    }

    public void send(CustomPacketPayload payload) {
        toServer.accept(payload);
    }

    public void sendCommand(String command) {
        commands.accept(command);
    }

    /** What a serverbound game packet does on the server, for this client's player. */
    public void sendToServerPlayer(Consumer<ServerPlayer> action) {
        serverActions.accept(action);
    }
}
