// Stand-in for Minecraft's net.minecraft.world.entity.EntityType, written from KEI's calls (1.21.1 form: create(level),
// the loot table key itself; factory, Builder, the content's mobs: StandInEntityTypeBase).
package net.minecraft.world.entity;

import java.util.Optional;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootTable;

public class EntityType<T extends Entity> extends StandInEntityTypeBase<T> {
    EntityType(EntityFactory<T> factory, Optional<ResourceKey<LootTable>> lootTable) {
        super(factory, lootTable);
    }

    /**
     * Unlike the game, never null for a feature-disabled type.
     */
    public T create(Level level) {
        return factory.create(this, level);
    }

    /** minecraft:empty for a type without loot. */
    public ResourceKey<LootTable> getDefaultLootTable() {
        return lootTable.orElse(ResourceKey.create(Registries.LOOT_TABLE, ResourceLocation.withDefaultNamespace("empty")));
    }
}
