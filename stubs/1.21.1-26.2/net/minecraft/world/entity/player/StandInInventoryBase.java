// Stand-in helper, not a Minecraft class: Inventory's members of this range's form (none here); Inventory extends it (over the
// shared StandInStackContainer).
package net.minecraft.world.entity.player;

import net.minecraft.world.StandInStackContainer;
import net.minecraft.world.item.ItemStack;

public abstract class StandInInventoryBase extends StandInStackContainer {
    protected StandInInventoryBase(int size) {
        super(size);
    }

    public abstract void placeItemBackInInventory(ItemStack stack);
}
