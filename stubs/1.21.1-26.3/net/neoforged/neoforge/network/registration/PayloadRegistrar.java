// Stand-in for NeoForge's net.neoforged.neoforge.network.registration.PayloadRegistrar, written from KEI's calls.
package net.neoforged.neoforge.network.registration;

import java.util.Map;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    /** A server-bound payload: how it crosses the wire and who handles it. */
    public record ToServer<T extends CustomPacketPayload>(String version, boolean optional,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
    }

    private final Map<CustomPacketPayload.Type<?>, ToServer<?>> toServer;
    private final String version;
    private final boolean optional;

    public PayloadRegistrar(Map<CustomPacketPayload.Type<?>, ToServer<?>> toServer, String version, boolean optional) {
        this.toServer = toServer;
        this.version = version;
        this.optional = optional;
    }

    public PayloadRegistrar versioned(String version) {
        return new PayloadRegistrar(toServer, version, optional);
    }

    public PayloadRegistrar optional() {
        return new PayloadRegistrar(toServer, version, true);
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        // The registration goes into the map shared with every registrar that versioned() and
        // optional() derive from. A repeated type silently replaces its earlier entry here,
        // whereas NeoForge rejects a duplicate registration.
        toServer.put(type, new ToServer<>(version, optional, codec, handler));
        return this;
    }
}
