package io.github.garnonor.kei.v1_21_1;

import io.github.garnonor.kei.KeiEntrypoint;
import io.github.garnonor.kei.v1_21_1.client.ClientEntrypoint;
import io.github.garnonor.kei.v1_21_1.net.Network;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;

/**
 * Entrypoint for this Minecraft version: payloads and the client side. No recipe push: the client
 * reads the recipes the game itself sends to the client level.
 */
public final class Entrypoint implements KeiEntrypoint {
    @Override
    public void init(IEventBus modBus, ModContainer container, Dist dist) {
        modBus.addListener(Network::register);
        if (dist.isClient()) {
            ClientEntrypoint.init(modBus, container);
        }
    }
}
