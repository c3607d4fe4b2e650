// Stand-in for NeoForge's net.neoforged.neoforge.registries.datamaps.builtin.NeoForgeDataMaps, written from KEI's calls.
package net.neoforged.neoforge.registries.datamaps.builtin;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.StandInIds;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.datamaps.DataMapType;

public final class NeoForgeDataMaps {
    /**
     * Both maps are built unsynced here, while NeoForge gives both a sync codec so that clients
     * receive them.
     */
    public static final DataMapType<Item, Compostable> COMPOSTABLES =
            DataMapType.builder(StandInIds.of("neoforge", "compostables"), Registries.ITEM, Compostable.CODEC).build();
    public static final DataMapType<Item, FurnaceFuel> FURNACE_FUELS =
            DataMapType.builder(StandInIds.of("neoforge", "furnace_fuels"), Registries.ITEM, FurnaceFuel.CODEC).build();

    private NeoForgeDataMaps() {
    }
}
