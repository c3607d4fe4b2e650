// Stand-in for Minecraft's net.minecraft.world.entity.player.Inventory, written from KEI's calls (its stacks:
// StandInStackContainer). 36 main slots (0-8 hotbar), 36-39 armour, 40 offhand. Stacks that do not fit are discarded (there is
// no world to drop into).
package net.minecraft.world.entity.player;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory extends StandInInventoryBase implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SLOT_OFFHAND = 40;
    public final Player player;
    private int selected;

    public Inventory(Player player) {
        super(41);
        this.player = player;
    }

    public int getSelectedSlot() {
        return selected;
    }

    public int getFreeSlot() {
        for (int i = 0; i < INVENTORY_SIZE; i++) if (items.get(i).isEmpty()) return i;
        return -1;
    }

    /** The selected slot, the offhand, then the main slots: the first holding this item with room left. */
    public int getSlotWithRemainingSpace(ItemStack stack) {
        if (hasRoom(items.get(selected), stack)) return selected;
        if (hasRoom(items.get(SLOT_OFFHAND), stack)) return SLOT_OFFHAND;
        for (int i = 0; i < INVENTORY_SIZE; i++) if (hasRoom(items.get(i), stack)) return i;
        return -1;
    }

    private boolean hasRoom(ItemStack slot, ItemStack stack) {
        return !slot.isEmpty() && ItemStack.isSameItemSameComponents(slot, stack) && slot.isStackable()
                && slot.getCount() < getMaxStackSize(slot);
    }

    /** Merges into stacks with room, then fills free slots; the stack shrinks by what was added. */
    public boolean add(ItemStack stack) {
        int before = stack.getCount();
        while (!stack.isEmpty()) {
            int slot = getSlotWithRemainingSpace(stack);
            if (slot < 0) slot = getFreeSlot();
            if (slot < 0) break;
            ItemStack there = items.get(slot);
            int room = getMaxStackSize(stack) - there.getCount();
            if (there.isEmpty()) items.set(slot, stack.split(room));
            else there.grow(stack.split(room).getCount());
        }
        return stack.getCount() < before;
    }

    @Override
    public void placeItemBackInInventory(ItemStack stack) {
        add(stack);
    }

    /** Copies every slot and the selection of another inventory. */
    public void replaceWith(Inventory other) {
        for (int i = 0; i < getContainerSize(); i++) items.set(i, other.getItem(i).copy());
        selected = other.getSelectedSlot();
    }
}
