// Stand-in helper, not a Minecraft class: AbstractContainerScreen's window position, size and hovered slot, with their getters
// in this range's form (26.3: getLeftPos, getTopPos, getImageWidth, getImageHeight, getHoveredSlot); AbstractContainerScreen extends it.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.Slot;

public abstract class StandInContainerScreenBase extends Screen {
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int leftPos;
    protected int topPos;
    protected Slot hoveredSlot;

    protected StandInContainerScreenBase(Component title) {
        super(title);
    }

    public int getLeftPos() {
        return leftPos;
    }

    public int getTopPos() {
        return topPos;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public Slot getHoveredSlot() {
        return hoveredSlot;
    }
}
