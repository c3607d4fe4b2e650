// Stand-in for Minecraft's net.minecraft.server.permissions.PermissionLevel, written from KEI's calls.
package net.minecraft.server.permissions;

public enum PermissionLevel {
    ALL, MODERATORS, GAMEMASTERS, ADMINS, OWNERS;

    public int id() {
        return ordinal();
    }

    public static PermissionLevel byId(int id) {
        return values()[Math.max(0, Math.min(id, OWNERS.ordinal()))];
    }
}
