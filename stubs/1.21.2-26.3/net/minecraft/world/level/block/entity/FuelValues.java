// Stand-in for Minecraft's net.minecraft.world.level.block.entity.FuelValues, written from KEI's calls: burn times from
// NeoForge's furnace_fuels data map (/game.json "fuels").
package net.minecraft.world.level.block.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.SequencedSet;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.datamaps.builtin.FurnaceFuel;
import net.neoforged.neoforge.registries.datamaps.builtin.NeoForgeDataMaps;

public class FuelValues {
    private final Map<Item, Integer> values;

    private FuelValues(Map<Item, Integer> values) {
        this.values = values;
    }

    public static FuelValues vanillaBurnTimes(HolderLookup.Provider registries, FeatureFlagSet enabledFeatures) {
        Map<Item, Integer> values = new LinkedHashMap<>();
        // enabledFeatures is never read, so fuels are not filtered by feature flags, whereas
        // Minecraft's builder skips items not enabled for the level.
        registries.lookupOrThrow(Registries.ITEM).listElements().forEach(h -> {
            FurnaceFuel fuel = h.getData(NeoForgeDataMaps.FURNACE_FUELS);
            if (fuel != null && fuel.burnTime() > 0) values.put(h.value(), fuel.burnTime());
        });
        return new FuelValues(values);
    }

    public boolean isFuel(ItemStack stack) { return values.containsKey(stack.getItem()); }

    public SequencedSet<Item> fuelItems() { return ((LinkedHashMap<Item, Integer>) values).sequencedKeySet(); }

    public int burnDuration(ItemStack stack) { return stack.isEmpty() ? 0 : values.getOrDefault(stack.getItem(), 0); }
}
