// Stand-in for Minecraft's net.minecraft.client.gui.screens.inventory.AbstractFurnaceScreen, written from KEI's calls.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiDraw;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.navigation.ScreenPosition;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractFurnaceMenu;

public abstract class AbstractFurnaceScreen<T extends AbstractFurnaceMenu> extends AbstractRecipeBookScreen<T> {
    private final String texture;

    protected AbstractFurnaceScreen(T menu, Inventory playerInventory, Component title, String texture) {
        super(menu, playerInventory, title);
        this.texture = texture;
    }

    @Override
    protected void init() {
        super.init();
        titleLabelX = (imageWidth - font.width(title)) / 2;
    }

    @Override
    protected ScreenPosition getRecipeBookButtonPosition() {
        return new ScreenPosition(leftPos + 20, height / 2 - 49);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // Only the texture is drawn; the game also draws the lit flame and the cooking progress
        // arrow from the menu.
        GuiDraw.blit(graphics, texture, leftPos, topPos, 0, 0, imageWidth, imageHeight);
    }
}
