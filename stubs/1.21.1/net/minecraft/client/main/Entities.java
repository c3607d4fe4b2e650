// Stand-in for the game making an entity for the host's `look entity` command (1.21.1: no spawn reason yet).
package net.minecraft.client.main;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

final class Entities {
    private Entities() {
    }

    static Entity create(EntityType<?> type, Level level) {
        return type.create(level);
    }
}
