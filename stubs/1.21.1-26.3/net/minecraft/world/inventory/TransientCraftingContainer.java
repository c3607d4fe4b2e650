// Stand-in for Minecraft's net.minecraft.world.inventory.TransientCraftingContainer, written from KEI's calls (its stacks:
// StandInStackContainer).
package net.minecraft.world.inventory;

import java.util.List;

import net.minecraft.world.StandInStackContainer;
import net.minecraft.world.item.ItemStack;

/** A crafting grid that tells its menu of every change. */
public class TransientCraftingContainer extends StandInStackContainer implements CraftingContainer {
    private final int width;
    private final int height;
    private final AbstractContainerMenu menu;

    public TransientCraftingContainer(AbstractContainerMenu menu, int width, int height) {
        super(width * height);
        this.menu = menu;
        this.width = width;
        this.height = height;
    }

    /** The menu hears of every change. */
    @Override
    protected void standInChanged() {
        menu.slotsChanged(this);
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public List<ItemStack> getItems() {
        return items;
    }
}
