package io.github.garnonor.kei.v1_21_4;

import io.github.garnonor.kei.KeiEntrypoint;
import io.github.garnonor.kei.v1_21_4.client.ClientEntrypoint;
import io.github.garnonor.kei.v1_21_4.net.Network;

import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;

/** Entrypoint for this Minecraft version: payloads, recipe sync and the client side. */
public final class Entrypoint implements KeiEntrypoint {
    @Override
    public void init(IEventBus modBus, ModContainer container, Dist dist) {
        // Payload handlers go on the mod bus; the registration event fires there.
        modBus.addListener(Network::register);
        // On datapack sync, send recipes of every recipe type to clients.
        NeoForge.EVENT_BUS.addListener((OnDatapackSyncEvent event) -> event.sendRecipes(BuiltInRegistries.RECIPE_TYPE));
        // Client classes are loaded only on a client dist, so a dedicated server never touches
        // them.
        if (dist.isClient()) ClientEntrypoint.init(modBus, container);
    }
}
