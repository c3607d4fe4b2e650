// Stand-in for Minecraft's net.minecraft.client.gui.screens.inventory.AbstractRecipeBookScreen, written from KEI's calls:
// a container screen with the recipe book button; the button opens the book beside the window (its recipes are not kept).
// (1.21.1 has this code in each recipe-book screen; this one base serves them there too.)
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiDraw;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.navigation.ScreenPosition;
import net.minecraft.client.gui.screens.recipebook.RecipeUpdateListener;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.RecipeBookMenu;

public abstract class AbstractRecipeBookScreen<T extends RecipeBookMenu> extends AbstractContainerScreen<T>
        implements RecipeUpdateListener {
    private static final String BUTTON = "recipe_book/button";
    private static final String BOOK = "textures/gui/recipe_book.png";
    private boolean bookOpen;

    protected AbstractRecipeBookScreen(T menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    protected abstract ScreenPosition getRecipeBookButtonPosition();

    /** As RecipeBookComponent.updateScreenPosition: an open book (with room for it) pushes the window right. */
    @Override
    protected void init() {
        super.init();
        if (bookOpen && width >= 379) {
            leftPos = 177 + (width - imageWidth - 200) / 2;
        }
    }

    @Override
    public boolean standInClicked(double mouseX, double mouseY, int button) {
        ScreenPosition at = getRecipeBookButtonPosition();
        if (button == 0 && mouseX >= at.x() && mouseX < at.x() + 20 && mouseY >= at.y() && mouseY < at.y() + 18) {
            bookOpen = !bookOpen;
            init();
            return true;
        }
        return super.standInClicked(mouseX, mouseY, button);
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(graphics, mouseX, mouseY, partialTick);
        if (bookOpen) {
            GuiDraw.blit(graphics, BOOK, (width - 147) / 2 - (width < 379 ? 0 : 86), (height - 166) / 2,
                    1, 1, 147, 166);
        }
        ScreenPosition at = getRecipeBookButtonPosition();
        GuiDraw.sprite(graphics, BUTTON, at.x(), at.y(), 20, 18);
    }
}
