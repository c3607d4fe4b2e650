// Stand-in helper, not a Minecraft class: Inventory's members of this range's form (none here); Inventory extends it.
package net.minecraft.world.entity.player;

import net.minecraft.world.item.ItemStack;

public abstract class StandInInventoryBase {
    public abstract void placeItemBackInInventory(ItemStack stack);
}
