// Stand-in for Minecraft's net.minecraft.world.inventory.InventoryMenu, written from KEI's calls.
package net.minecraft.world.inventory;

import java.util.List;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** The player's own menu: result 0, 2x2 grid 1-4, armour 5-8, main 9-35, hotbar 36-44, offhand 45. */
public class InventoryMenu extends AbstractCraftingMenu {
    public static final int INV_SLOT_START = 9;
    public static final int USE_ROW_SLOT_START = 36;
    public static final int SHIELD_SLOT = 45;

    public InventoryMenu(Inventory playerInventory, boolean active, Player owner) {
        super(null, 0, 2, 2, owner);
        addResultSlot(owner, 154, 28);
        addCraftingGridSlots(98, 18);
        for (int i = 0; i < 4; i++) addSlot(new Slot(playerInventory, 39 - i, 8, 8 + i * 18));
        addStandardInventorySlots(playerInventory, 8, 84);
        addSlot(new Slot(playerInventory, Inventory.SLOT_OFFHAND, 77, 62));
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    /** Within the inventory: main to hotbar and back; the grid, result and armour go to main and hotbar. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Inventory inv = player.getInventory();
        if (index < INV_SLOT_START || index == SHIELD_SLOT) return moveToRanges(player, index, List.of(section(inv, 0, 36).reversed()));
        return moveToRanges(player, index, List.of(index < USE_ROW_SLOT_START ? section(inv, 0, 9) : section(inv, 9, 36)));
    }
}
