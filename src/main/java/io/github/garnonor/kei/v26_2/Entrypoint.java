/*
 * Registers one version's server-side pieces on the buses and, on a client only, hands the mod bus
 * and container to the client wiring.
 */
package io.github.garnonor.kei.v26_2;

import io.github.garnonor.kei.KeiEntrypoint;
import io.github.garnonor.kei.v26_2.client.ClientEntrypoint;
import io.github.garnonor.kei.v26_2.net.Network;

import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;

/**
 * Wires one Minecraft version: the packet channels and recipe sync and, client-only, the keybinds
 * and screen overlay.
 */
public final class Entrypoint implements KeiEntrypoint {
    @Override
    public void init(final IEventBus modBus, final ModContainer container, final Dist dist) {
        // Network::register runs when the mod bus fires the payload registration event.
        modBus.addListener(Network::register);
        // On datapack sync, recipes of every type in the recipe-type registry are sent to clients,
        // which the client side receives as RecipesReceivedEvent.
        NeoForge.EVENT_BUS.addListener((final OnDatapackSyncEvent event) -> event.sendRecipes(BuiltInRegistries.RECIPE_TYPE));
        if (dist.isClient()) {
            ClientEntrypoint.init(modBus, container);
        }
    }
}
