/*
 * Works out which crafting outputs the player's current stock can make. counts totals item amounts
 * from the 36 main inventory slots plus the open menu's slots from other containers. craftable
 * runs missing over each display in the crafting category and collects the outputs of every
 * display with nothing missing. missing matches input slots greedily against a private copy of the
 * counts, so the caller's map is not changed.
 */
package io.github.garnonor.kei.v1_21_1.client.logic;

import io.github.garnonor.kei.v1_21_1.data.Display;
import io.github.garnonor.kei.v1_21_1.data.Index;
import io.github.garnonor.kei.v1_21_1.data.ItemKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ResultSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * What the inventory can build right now: stock (player inventory plus the open menu's
 * non-result slots) matched against every crafting display.
 */
public final class Craftable {
    private Craftable() {}

    public static Map<Item, Integer> counts(Player player, AbstractContainerMenu menu) {
        var counts = new HashMap<Item, Integer>();
        // Slots 0 to 35 are the hotbar and main inventory, so armor and offhand are not counted.
        for (int i = 0; i < 36; i++) {
            var stack = player.getInventory().getItem(i);
            // Keyed by Item alone, so stacks that differ only in components are pooled.
            if (!stack.isEmpty()) counts.merge(stack.getItem(), stack.getCount(), Integer::sum);
        }
        if (menu != null) {
            for (Slot slot : menu.slots) {
                // Skips slots backed by the player inventory because they were counted above, and
                // skips result slots because they hold output rather than stock.
                if (slot.container == player.getInventory() || !slot.hasItem() || slot instanceof ResultSlot) continue;
                counts.merge(slot.getItem().getItem(), slot.getItem().getCount(), Integer::sum);
            }
        }
        return counts;
    }

    public static Set<ItemKey> craftable(Index index, Map<Item, Integer> counts) {
        var out = new HashSet<ItemKey>();
        if (index.categories == null) return out;
        for (var d : index.byCategory.getOrDefault(index.categories.crafting, List.of())) {
            if (missing(d, counts).isEmpty()) {
                // Adds each output key together with its base() key.
                for (var o : d.outputKeys()) { out.add(o); out.add(o.base()); }
            }
        }
        return out;
    }

    /** The display's input slots the counts cannot fill, greedy across alternatives. */
    public static List<io.github.garnonor.kei.v1_21_1.data.Slot> missing(Display d,
            Map<Item, Integer> counts) {
        // Works on a copy, so each display starts from the full stock.
        var left = new HashMap<>(counts);
        var inputs = new ArrayList<io.github.garnonor.kei.v1_21_1.data.Slot>();
        for (var s : d.slots) if (s.role == io.github.garnonor.kei.v1_21_1.data.Slot.Role.INPUT && !s.isEmpty()) inputs.add(s);
        // Slots with the fewest alternatives go first. With X accepting planks, Y accepting planks
        // or sticks, and one of each in stock, X takes the plank and Y the stick. In the other
        // order, Y would take the plank and leave X missing.
        inputs.sort((a, b) -> Integer.compare(a.stacks.size(), b.stacks.size()));

        var missing = new ArrayList<io.github.garnonor.kei.v1_21_1.data.Slot>();
        for (var slot : inputs) {
            Item best = null; int bestStock = 0, need = 1;
            for (var option : slot.stacks) {
                int have = left.getOrDefault(option.getItem(), 0);
                // Among the options the stock can cover, picks the one with the most stock; on a
                // tie the earlier option wins.
                if (have >= option.getCount() && have > bestStock) { best = option.getItem(); bestStock = have; need = option.getCount(); }
            }
            if (best == null) missing.add(slot);
            else left.put(best, bestStock - need);
        }
        return missing;
    }
}
