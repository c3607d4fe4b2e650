// Stand-in for Minecraft's net.minecraft.world.inventory.ResultContainer, written from KEI's calls.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

/** The one-slot container of a crafting result; it only gives its whole stack. */
public class ResultContainer extends SimpleContainer {
    public ResultContainer() {
        super(1);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        return removeItemNoUpdate(slot);
    }
}
