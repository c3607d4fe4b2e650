// Stand-in for Minecraft's net.minecraft.world.inventory.FurnaceMenu, written from KEI's calls.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.crafting.RecipeType;

public class FurnaceMenu extends AbstractFurnaceMenu {
    public FurnaceMenu(int containerId, Inventory playerInventory) {
        super(MenuType.FURNACE, RecipeType.SMELTING, containerId, playerInventory);
    }
}
