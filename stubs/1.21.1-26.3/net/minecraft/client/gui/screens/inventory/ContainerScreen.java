// Stand-in for Minecraft's net.minecraft.client.gui.screens.inventory.ContainerScreen, written from KEI's calls: the chest.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiDraw;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ChestMenu;

public class ContainerScreen extends AbstractContainerScreen<ChestMenu> {
    private static final String TEXTURE = "textures/gui/container/generic_54.png";
    private final int containerRows;

    public ContainerScreen(ChestMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.containerRows = menu.getRowCount();
        this.imageHeight = 114 + containerRows * 18;
        this.inventoryLabelY = imageHeight - 94;
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        GuiDraw.blit(graphics, TEXTURE, leftPos, topPos, 0, 0, imageWidth, containerRows * 18 + 17);
        GuiDraw.blit(graphics, TEXTURE, leftPos, topPos + containerRows * 18 + 17, 0, 126, imageWidth, 96);
    }
}
