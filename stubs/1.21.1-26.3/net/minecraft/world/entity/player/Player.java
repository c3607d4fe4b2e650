// Stand-in for Minecraft's net.minecraft.world.entity.player.Player, written from KEI's calls.
// Stand-in members: the (level, name) constructor and the setter setCreative (host's gamemode); the command permission
// (host's op) is in its per-range superclass StandInPlayerPermissions.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.Level;

public abstract class Player extends StandInPlayerPermissions {
    private final Inventory inventory = new Inventory(this);
    private final String name;
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    private boolean creative;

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

    public void setCreative(boolean creative) {
        this.creative = creative;
    }

    public void closeContainer() {
        containerMenu = inventoryMenu;
    }
}
