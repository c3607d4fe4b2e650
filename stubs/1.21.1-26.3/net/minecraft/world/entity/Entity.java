// Stand-in for Minecraft's net.minecraft.world.entity.Entity, written from KEI's calls.
package net.minecraft.world.entity;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final EntityType<?> type;
    private final Level level;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public RegistryAccess registryAccess() {
        return level.registryAccess();
    }

    public MinecraftServer getServer() {
        return level.getServer();
    }

    /**
     * This stub always gives Vec3.ZERO, while Minecraft's Entity returns its current coordinates.
     */
    public Vec3 position() {
        return Vec3.ZERO;
    }
}
