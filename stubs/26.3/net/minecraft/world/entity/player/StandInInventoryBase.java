// Stand-in helper, not a Minecraft class: Inventory's members of this range's form (26.3: placing back with a Prediction);
// Inventory extends it (over the shared StandInStackContainer).
package net.minecraft.world.entity.player;

import net.minecraft.util.Prediction;
import net.minecraft.world.StandInStackContainer;
import net.minecraft.world.item.ItemStack;

public abstract class StandInInventoryBase extends StandInStackContainer {
    protected StandInInventoryBase(int size) {
        super(size);
    }

    public abstract void placeItemBackInInventory(ItemStack stack);

    /** The server places the stack (the stand-in's server is the only side that changes inventories). */
    public void placeItemBackInInventory(ItemStack stack, Prediction prediction) {
        placeItemBackInInventory(stack);
    }
}
