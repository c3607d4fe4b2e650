// Stand-in for Minecraft's net.minecraft.world.entity.Mob, written from KEI's calls; concrete here: every mob of the content is one.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }
}
