// Stand-in for Minecraft's net.minecraft.world.inventory.CraftingMenu, written from KEI's calls.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

/** The crafting table: result 0, 3x3 grid 1-9, main 10-36, hotbar 37-45. */
public class CraftingMenu extends AbstractCraftingMenu {
    public CraftingMenu(int containerId, Inventory playerInventory) {
        super(MenuType.CRAFTING, containerId, 3, 3, playerInventory.player);
        addResultSlot(playerInventory.player, 124, 35);
        addCraftingGridSlots(30, 17);
        addStandardInventorySlots(playerInventory, 8, 84);
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }
}
