// Stand-in for Minecraft's net.minecraft.network.protocol.common.custom.CustomPacketPayload, written from KEI's calls.
package net.minecraft.network.protocol.common.custom;

import net.minecraft.resources.Identifier;

public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    record Type<T extends CustomPacketPayload>(Identifier id) {
    }
}
