// Stand-in for Minecraft's net.minecraft.client.gui.screens.inventory.FurnaceScreen, written from KEI's calls.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.FurnaceMenu;

public class FurnaceScreen extends AbstractFurnaceScreen<FurnaceMenu> {
    public FurnaceScreen(FurnaceMenu menu, Inventory playerInventory, Component title) {
        // Texture only; the game also passes progress sprites.
        super(menu, playerInventory, title, "textures/gui/container/furnace.png");
    }
}
