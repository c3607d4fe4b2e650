// Stand-in for Minecraft's net.minecraft.world.entity.player.Player, written from KEI's calls.
// Stand-in members: the (level, name) constructor and the setters setCreative / setPermissionLevel (host's gamemode / op).
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final String name;
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    private boolean creative;
    private int permissionLevel;

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
        this.inventoryMenu = new InventoryMenu(inventory, !level.isClientSide, this);
        this.containerMenu = inventoryMenu;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public boolean isCreative() {
        return creative;
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean hasPermissions(int level) {
        return permissionLevel >= level;
    }

    public void setCreative(boolean creative) {
        this.creative = creative;
    }

    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    public void closeContainer() {
        containerMenu = inventoryMenu;
    }
}
