// Stand-in for Minecraft's net.minecraft.recipebook.ServerPlaceRecipe, written from KEI's calls: the server's recipe-book
// placement, in a static form both RecipeBookMenu forms use (each works out the grid layout from its recipe API).
package net.minecraft.recipebook;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.RecipeBookMenu.PostPlaceAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

public final class ServerPlaceRecipe {
    private ServerPlaceRecipe() {
    }

    /**
     * Puts the inputs from the inventory's main slots into the grid, {@code layout} giving each grid slot's ingredient (null:
     * none): first the {@code clear} slots' items go back to the inventory, then one more set than the grid held (max: as
     * many as the inventory and the stack sizes allow). Nothing at all when the grid's items would not fit back; a cleared
     * grid and PLACE_GHOST_RECIPE when not even one set is there.
     */
    public static PostPlaceAction place(Ingredient[] layout, List<Slot> grid, List<Slot> clear, boolean max, boolean creative,
            Inventory inv) {
        int held = Integer.MAX_VALUE;
        for (int i = 0; i < grid.size() && held > 0; i++) {
            ItemStack s = grid.get(i).getItem();
            if (layout[i] == null ? !s.isEmpty() : !layout[i].test(s)) held = 0;
            else if (layout[i] != null) held = Math.min(held, s.getCount());
        }
        if (held == Integer.MAX_VALUE) held = 0;

        int free = 0;
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) if (inv.getItem(i).isEmpty()) free++;
        for (Slot s : clear) {
            if (!creative && s.hasItem() && inv.getSlotWithRemainingSpace(s.getItem()) < 0 && free-- <= 0) return PostPlaceAction.NOTHING;
        }
        for (Slot s : clear) {
            if (s.hasItem()) {
                inv.placeItemBackInInventory(s.getItem().copy());
                s.set(ItemStack.EMPTY);
            }
        }

        Map<Item, Integer> stock = new LinkedHashMap<>();
        Map<Item, ItemStack> sample = new HashMap<>();
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) {
            ItemStack s = inv.getItem(i);
            if (s.isEmpty()) continue;
            stock.merge(s.getItem(), s.getCount(), Integer::sum);
            sample.putIfAbsent(s.getItem(), s);
        }
        Item[] choice = null;
        int amount = max ? 99 : held + 1;
        for (; amount > 0; amount--) {
            choice = allocate(layout, stock, sample, amount);
            if (choice != null && fits(choice, grid, sample, amount)) break;
        }
        if (amount == 0) return PostPlaceAction.PLACE_GHOST_RECIPE;

        for (int i = 0; i < grid.size(); i++) {
            Slot slot = grid.get(i);
            for (int j = 0, need = amount; choice[i] != null && j < Inventory.INVENTORY_SIZE && need > 0; j++) {
                ItemStack s = inv.getItem(j), here = slot.getItem();
                if (!s.is(choice[i]) || !here.isEmpty() && !ItemStack.isSameItemSameComponents(here, s)) continue;
                ItemStack taken = inv.removeItem(j, Math.min(need, s.getCount()));
                need -= taken.getCount();
                if (here.isEmpty()) {
                    slot.set(taken);
                } else {
                    here.grow(taken.getCount());
                    slot.set(here);
                }
            }
        }
        return PostPlaceAction.NOTHING;
    }

    /** One item per grid position such that every position gets {@code amount} of it; slots with fewest options choose first. */
    private static Item[] allocate(Ingredient[] layout, Map<Item, Integer> stock, Map<Item, ItemStack> sample, int amount) {
        Map<Item, Integer> left = new HashMap<>(stock);
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < layout.length; i++) if (layout[i] != null) order.add(i);
        order.sort(Comparator.comparingLong(i -> stock.keySet().stream().filter(it -> layout[i].test(sample.get(it))).count()));
        Item[] choice = new Item[layout.length];
        for (int i : order) {
            Item best = null;
            for (Map.Entry<Item, Integer> e : left.entrySet()) {
                if (e.getValue() >= amount && layout[i].test(sample.get(e.getKey())) && (best == null || e.getValue() > left.get(best))) best = e.getKey();
            }
            if (best == null) return null;
            left.merge(best, -amount, Integer::sum);
            choice[i] = best;
        }
        return choice;
    }

    private static boolean fits(Item[] choice, List<Slot> grid, Map<Item, ItemStack> sample, int amount) {
        for (int i = 0; i < choice.length; i++) {
            if (choice[i] != null && amount > grid.get(i).getMaxStackSize(sample.get(choice[i]))) return false;
        }
        return true;
    }
}
