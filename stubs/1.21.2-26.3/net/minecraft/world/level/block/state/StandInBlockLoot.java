// Stand-in helper, not a Minecraft class: BlockBehaviour.getLootTable() in this range's form (empty for a block without loot).
package net.minecraft.world.level.block.state;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

public interface StandInBlockLoot {
    Optional<ResourceKey<LootTable>> standInDrops();

    default Optional<ResourceKey<LootTable>> getLootTable() {
        return standInDrops();
    }
}
