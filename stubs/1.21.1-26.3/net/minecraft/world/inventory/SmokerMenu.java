// Stand-in for Minecraft's net.minecraft.world.inventory.SmokerMenu, written from KEI's calls.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.crafting.RecipeType;

public class SmokerMenu extends AbstractFurnaceMenu {
    public SmokerMenu(int containerId, Inventory playerInventory) {
        super(MenuType.SMOKER, RecipeType.SMOKING, containerId, playerInventory);
    }
}
