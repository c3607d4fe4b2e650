// Stand-in for Minecraft's net.minecraft.world.inventory.AbstractContainerMenu, written from KEI's calls.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Slots over containers plus the stack on the cursor; clicks move stacks as the game's PICKUP and QUICK_MOVE do.
 */
public abstract class AbstractContainerMenu {
    public static final int SLOT_CLICKED_OUTSIDE = -999;
    public final NonNullList<Slot> slots = NonNullList.create();
    public final int containerId;
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    /** The player's 27 main slots in three rows at (x, y), the hotbar 58 px below. */
    protected void addStandardInventorySlots(Container inventory, int x, int y) {
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++) addSlot(new Slot(inventory, col + row * 9 + 9, x + col * 18, y + row * 18));
        for (int col = 0; col < 9; col++) addSlot(new Slot(inventory, col, x + col * 18, y + 58));
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        carried = stack;
    }

    /** The game sends changed slots to the client here; the host copies the server's menu after every command instead. */
    public void broadcastChanges() {
    }

    public abstract boolean stillValid(Player player);

    public void slotsChanged(Container container) {
        broadcastChanges();
    }

    /** Closing: on the server the cursor stack goes back into the inventory. */
    public void removed(Player player) {
        if (!player.level().isClientSide && !carried.isEmpty()) {
            player.getInventory().placeItemBackInInventory(carried);
            carried = ItemStack.EMPTY;
        }
    }

    protected void clearContainer(Player player, Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) player.getInventory().placeItemBackInInventory(container.removeItemNoUpdate(i));
    }

    public void clicked(int slotId, int button, ClickType type, Player player) {
        if (type == ClickType.PICKUP && (button == 0 || button == 1)) {
            pickup(slotId, button, player);
        } else if (type == ClickType.QUICK_MOVE && slotId >= 0) {
            Slot slot = slots.get(slotId);
            if (!slot.mayPickup(player)) return;
            // a result slot keeps crafting while the same item comes out
            for (ItemStack moved = quickMoveStack(player, slotId); !moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved); )
                moved = quickMoveStack(player, slotId);
        }
    }

    private void pickup(int slotId, int button, Player player) {
        if (slotId == SLOT_CLICKED_OUTSIDE) { // dropped: gone, there is no world to drop into
            if (!carried.isEmpty()) carried.shrink(button == 0 ? carried.getCount() : 1);
            return;
        }
        if (slotId < 0) return;
        Slot slot = slots.get(slotId);
        ItemStack here = slot.getItem();
        if (here.isEmpty()) {
            if (!carried.isEmpty()) setCarried(slot.safeInsert(carried, button == 0 ? carried.getCount() : 1));
        } else if (slot.mayPickup(player)) {
            if (carried.isEmpty()) {
                setCarried(slot.safeTake(button == 0 ? here.getCount() : (here.getCount() + 1) / 2, Integer.MAX_VALUE, player));
            } else if (slot.mayPlace(carried)) {
                if (ItemStack.isSameItemSameComponents(here, carried)) {
                    setCarried(slot.safeInsert(carried, button == 0 ? carried.getCount() : 1));
                } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                    slot.setByPlayer(carried);
                    setCarried(here);
                }
            } else if (ItemStack.isSameItemSameComponents(here, carried)) {
                ItemStack taken = slot.safeTake(here.getCount(), carried.getMaxStackSize() - carried.getCount(), player);
                carried.grow(taken.getCount());
            }
        }
        if (carried.isEmpty()) carried = ItemStack.EMPTY;
    }

    /** Shift-click: a container's stack goes to the inventory (hotbar first), an inventory stack to the container, else across. */
    public ItemStack quickMoveStack(Player player, int index) {
        Inventory inv = player.getInventory();
        Slot slot = slots.get(index);
        List<Slot> container = slots.stream().filter(s -> s.container != inv).toList();
        if (slot.container != inv) return moveToRanges(player, index, List.of(section(inv, 0, 36).reversed()));
        boolean hotbar = slot.getContainerSlot() < 9;
        return moveToRanges(player, index, List.of(container, hotbar ? section(inv, 9, 36) : section(inv, 0, 9)));
    }

    /** The menu's slots over inventory slots [from, to). */
    protected List<Slot> section(Inventory inv, int from, int to) {
        List<Slot> out = new ArrayList<>();
        for (int i = from; i < to; i++)
            for (Slot s : slots) if (s.container == inv && s.getContainerSlot() == i) out.add(s);
        return out;
    }

    /** Merges the slot's stack into each range in turn (stacks first, then empty slots); a copy of the old stack if any moved. */
    protected ItemStack moveToRanges(Player player, int index, List<List<Slot>> ranges) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        for (List<Slot> range : ranges)
            for (boolean merge : new boolean[]{true, false})
                for (Slot t : range) if (!stack.isEmpty() && t != slot && t.hasItem() == merge && t.mayPlace(stack)) t.safeInsert(stack, stack.getCount());
        if (stack.getCount() == original.getCount()) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.set(ItemStack.EMPTY); else slot.setChanged();
        slot.onTake(player, original.copyWithCount(original.getCount() - stack.getCount()));
        return original;
    }
}
