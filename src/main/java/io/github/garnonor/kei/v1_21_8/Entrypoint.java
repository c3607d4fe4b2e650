package io.github.garnonor.kei.v1_21_8;

import io.github.garnonor.kei.KeiEntrypoint;
import io.github.garnonor.kei.v1_21_8.client.ClientEntrypoint;
import io.github.garnonor.kei.v1_21_8.net.Network;

import java.util.function.Consumer;

import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;

/** 1.21.8 entry point: registers the packets, syncs recipes to clients and sets up the client side. */
public final class Entrypoint implements KeiEntrypoint {
    @Override
    public void init(IEventBus modBus, ModContainer container, Dist dist) {
        // RegisterPayloadHandlersEvent fires on the mod bus, not the game bus.
        modBus.addListener(Network::register);
        // Send the recipes of every recipe type to clients on datapack sync.
        NeoForge.EVENT_BUS.addListener(new Consumer<OnDatapackSyncEvent>() {
            @Override
            public void accept(OnDatapackSyncEvent event) {
                // Passing every recipe type sends all recipes. The client receives them through
                // RecipesReceivedEvent.
                event.sendRecipes(BuiltInRegistries.RECIPE_TYPE);
            }
        });
        // On a dedicated server the client setup is skipped, so client-only classes are never
        // loaded there.
        if (!dist.isClient()) return;
        ClientEntrypoint.init(modBus, container);
    }
}
