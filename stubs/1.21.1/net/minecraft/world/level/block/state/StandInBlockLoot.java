// Stand-in helper, not a Minecraft class: BlockBehaviour.getLootTable() in 1.21.1's form (the key itself; minecraft:empty for
// a block without loot).
package net.minecraft.world.level.block.state;

import java.util.Optional;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.LootTable;

public interface StandInBlockLoot {
    Optional<ResourceKey<LootTable>> standInDrops();

    default ResourceKey<LootTable> getLootTable() {
        return standInDrops().orElse(ResourceKey.create(Registries.LOOT_TABLE, ResourceLocation.withDefaultNamespace("empty")));
    }
}
