// Stand-in for Minecraft's net.minecraft.server.ReloadableServerRegistries, written from KEI's calls (loot tables only).
package net.minecraft.server;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

public class ReloadableServerRegistries {
    public static class Holder {
        private final Map<ResourceKey<LootTable>, LootTable> lootTables;
        private final MappedRegistry<LootTable> registry = new MappedRegistry<>(Registries.LOOT_TABLE);

        public Holder(Map<ResourceKey<LootTable>, LootTable> lootTables) {
            this.lootTables = lootTables;
            lootTables.forEach(registry::register);
        }

        /** The reloadable registries as a lookup (here: the loot tables). */
        @SuppressWarnings("unchecked")
        public HolderLookup.Provider lookup() {
            return new HolderLookup.Provider() {
                @Override
                public <T> Optional<? extends HolderLookup.RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> key) {
                    // Only loot tables answer, here and in getKeys; the game's holder also serves
                    // predicates and item modifiers.
                    return key.equals(Registries.LOOT_TABLE) ? Optional.of((HolderLookup.RegistryLookup<T>) registry) : Optional.empty();
                }
            };
        }

        public LootTable getLootTable(ResourceKey<LootTable> key) {
            return lootTables.getOrDefault(key, LootTable.EMPTY);
        }

        public Collection<ResourceLocation> getKeys(ResourceKey<? extends Registry<?>> registry) {
            return registry.equals(Registries.LOOT_TABLE) ? lootTables.keySet().stream().map(ResourceKey::location).toList() : List.of();
        }
    }
}
