// Stand-in for Minecraft's net.minecraft.client.gui.screens.inventory.AbstractRecipeBookScreen, written from KEI's calls:
// a container screen with the recipe book button (the book itself stays closed, so the window is centred).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.navigation.ScreenPosition;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.RecipeBookMenu;

public abstract class AbstractRecipeBookScreen<T extends RecipeBookMenu> extends AbstractContainerScreen<T> {
    private static final ResourceLocation BUTTON = ResourceLocation.withDefaultNamespace("recipe_book/button");

    protected AbstractRecipeBookScreen(T menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    protected abstract ScreenPosition getRecipeBookButtonPosition();

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(graphics, mouseX, mouseY, partialTick);
        ScreenPosition at = getRecipeBookButtonPosition();
        graphics.blitSprite(RenderType::guiTextured, BUTTON, at.x(), at.y(), 20, 18);
    }
}
