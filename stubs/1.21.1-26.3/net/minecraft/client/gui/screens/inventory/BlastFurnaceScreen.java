// Stand-in for Minecraft's net.minecraft.client.gui.screens.inventory.BlastFurnaceScreen, written from KEI's calls.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.BlastFurnaceMenu;

public class BlastFurnaceScreen extends AbstractFurnaceScreen<BlastFurnaceMenu> {
    public BlastFurnaceScreen(BlastFurnaceMenu menu, Inventory playerInventory, Component title) {
        // Texture only here; the game also passes progress sprites.
        super(menu, playerInventory, title, "textures/gui/container/blast_furnace.png");
    }
}
