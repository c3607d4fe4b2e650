// Stand-in helper, not a Minecraft class: Player's command permission in this range's form (1.21.11's permissions()); Player extends it.
// setPermissionLevel / standInPermissionLevel serve the host's `op`.
package net.minecraft.world.entity.player;

import net.minecraft.server.permissions.PermissionLevel;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class StandInPlayerPermissions extends LivingEntity {
    private int permissionLevel;

    protected StandInPlayerPermissions(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    public PermissionSet permissions() {
        return PermissionSet.forLevel(PermissionLevel.byId(permissionLevel));
    }

    public int standInPermissionLevel() {
        return permissionLevel;
    }

    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }
}
