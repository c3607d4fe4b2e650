// Stand-in for NeoForge's net.neoforged.neoforge.network.PacketDistributor, written from KEI's calls.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Minecraft.getInstance().getConnection().send(payload);
        for (CustomPacketPayload p : payloads) {
            Minecraft.getInstance().getConnection().send(p);
        }
    }
}
