// Stand-in for Minecraft's net.minecraft.network.FriendlyByteBuf, written from KEI's calls: a view over a netty buffer.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.DuplicatedByteBuf;

/**
 * Keeps its own reader and writer indices, unlike Minecraft's, which uses the source's.
 */
public class FriendlyByteBuf extends DuplicatedByteBuf {
    public FriendlyByteBuf(ByteBuf source) {
        super(source);
    }
}
