// Stand-in for Minecraft's net.minecraft.server.permissions.PermissionSet, written from KEI's calls: a player's permissions,
// here those of their command level (an operator's).
package net.minecraft.server.permissions;

public interface PermissionSet {
    boolean hasPermission(Permission permission);

    static PermissionSet forLevel(PermissionLevel level) {
        return permission -> permission instanceof Permission.HasCommandLevel(PermissionLevel needed) && level.id() >= needed.id();
    }
}
