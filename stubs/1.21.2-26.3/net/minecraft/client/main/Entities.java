// Stand-in for the game making an entity for the host's `look entity` command (as a command spawns it).
package net.minecraft.client.main;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

final class Entities {
    private Entities() {
    }

    static Entity create(EntityType<?> type, Level level) {
        return type.create(level, EntitySpawnReason.COMMAND);
    }
}
