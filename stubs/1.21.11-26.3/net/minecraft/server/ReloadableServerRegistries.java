// Stand-in for Minecraft's net.minecraft.server.ReloadableServerRegistries, written from KEI's calls (loot tables only).
package net.minecraft.server;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

public class ReloadableServerRegistries {
    public static class Holder {
        private final Map<ResourceKey<LootTable>, LootTable> lootTables;

        public Holder(Map<ResourceKey<LootTable>, LootTable> lootTables) {
            this.lootTables = lootTables;
        }

        public LootTable getLootTable(ResourceKey<LootTable> key) {
            return lootTables.getOrDefault(key, LootTable.EMPTY);
        }

        public Collection<Identifier> getKeys(ResourceKey<? extends Registry<?>> registry) {
            return registry.equals(Registries.LOOT_TABLE) ? lootTables.keySet().stream().map(ResourceKey::identifier).toList() : List.of();
        }
    }
}
