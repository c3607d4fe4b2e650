// Stand-in for NeoForge's net.neoforged.neoforge.client.network.ClientPacketDistributor, written from KEI's calls (NeoForge 21.6+).
package net.neoforged.neoforge.client.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientPacketDistributor {
    private ClientPacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Minecraft.getInstance().getConnection().send(payload);
        for (CustomPacketPayload p : payloads) {
            Minecraft.getInstance().getConnection().send(p);
        }
    }
}
