// Stand-in for Minecraft's net.minecraft.world.entity.EntityType, written from KEI's calls (factory, Builder, the content's
// mobs: StandInEntityTypeBase).
package net.minecraft.world.entity;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootTable;

public class EntityType<T extends Entity> extends StandInEntityTypeBase<T> {
    EntityType(EntityFactory<T> factory, Optional<ResourceKey<LootTable>> lootTable) {
        super(factory, lootTable);
    }

    /**
     * No feature-flag check here, so it never gives null as Minecraft does for a disabled type.
     */
    public T create(Level level, EntitySpawnReason reason) {
        return factory.create(this, level);
    }

    public Optional<ResourceKey<LootTable>> getDefaultLootTable() {
        return lootTable;
    }
}
