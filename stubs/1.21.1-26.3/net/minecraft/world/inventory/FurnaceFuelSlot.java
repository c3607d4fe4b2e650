// Stand-in for Minecraft's net.minecraft.world.inventory.FurnaceFuelSlot, written from KEI's calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Unlike Minecraft's slot, this stub does not cap buckets at one per slot.
 */
public class FurnaceFuelSlot extends Slot {
    private final AbstractFurnaceMenu menu;

    public FurnaceFuelSlot(AbstractFurnaceMenu menu, Container container, int slot, int x, int y) {
        super(container, slot, x, y);
        this.menu = menu;
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        return menu.isFuel(stack) || stack.is(Items.BUCKET);
    }
}
