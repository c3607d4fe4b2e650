// Stand-in for Minecraft's net.minecraft.world.inventory.BlastFurnaceMenu, written from KEI's calls.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.crafting.RecipeType;

public class BlastFurnaceMenu extends AbstractFurnaceMenu {
    public BlastFurnaceMenu(int containerId, Inventory playerInventory) {
        super(MenuType.BLAST_FURNACE, RecipeType.BLASTING, containerId, playerInventory);
    }
}
