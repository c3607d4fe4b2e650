/*
 * Hooks the mod into NeoForge at startup: payload handlers go on the mod bus, each datapack sync
 * sends recipes to players, and client wiring runs only on the client.
 */
package io.github.garnonor.kei.v26_1_2;

import io.github.garnonor.kei.KeiEntrypoint;
import io.github.garnonor.kei.v26_1_2.client.ClientEntrypoint;
import io.github.garnonor.kei.v26_1_2.net.Network;

import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;

/** Common + client wiring for 26.1.2. Recipes of every type are synced
 * to players on datapack sync. */
public final class Entrypoint implements KeiEntrypoint {
    @Override
    public void init(IEventBus modBus, ModContainer container, Dist dist) {
        modBus.addListener(Network::register);
        // Passing the whole recipe-type registry asks for recipes of every registered type, not a
        // chosen few, to go out with each sync.
        NeoForge.EVENT_BUS.addListener(
                (OnDatapackSyncEvent e) -> e.sendRecipes(BuiltInRegistries.RECIPE_TYPE));
        if (dist.isClient()) ClientEntrypoint.init(modBus, container);
    }
}
