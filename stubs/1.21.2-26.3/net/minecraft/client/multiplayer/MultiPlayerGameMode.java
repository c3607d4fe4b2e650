// Stand-in for Minecraft's net.minecraft.client.multiplayer.MultiPlayerGameMode, written from KEI's calls (clicks and creative
// slot changes: StandInMultiPlayerGameMode).
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;

public class MultiPlayerGameMode extends StandInMultiPlayerGameMode {
    public MultiPlayerGameMode(Minecraft minecraft, ClientPacketListener connection) {
        super(minecraft, connection);
    }
}
