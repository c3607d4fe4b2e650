package io.github.garnonor.kei.v1_21_10;

import io.github.garnonor.kei.KeiEntrypoint;
import io.github.garnonor.kei.v1_21_10.client.ClientEntrypoint;
import io.github.garnonor.kei.v1_21_10.net.Network;

import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;

/** kei 1.21.10 entry point: networking, the recipe push, and the client overlay. */
public final class Entrypoint implements KeiEntrypoint {
    @Override
    public void init(IEventBus modBus, ModContainer container, Dist dist) {
        // Payload handlers are registered on the mod bus.
        modBus.addListener(Network::register);

        // Push recipes of every recipe type to clients on datapack sync.
        NeoForge.EVENT_BUS.addListener((OnDatapackSyncEvent e) -> e.sendRecipes(BuiltInRegistries.RECIPE_TYPE));

        // Client classes are touched only on the client dist, so a dedicated server never loads
        // them.
        if (dist.isClient()) ClientEntrypoint.init(modBus, container);
    }
}
