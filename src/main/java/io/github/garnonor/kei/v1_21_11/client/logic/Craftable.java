/*
 * Estimates which crafting recipes the player can make from what they hold. counts totals items by
 * type across the 36 inventory slots plus the non-result slots of other containers in the open
 * menu. craftable runs missing over every crafting-category display and collects the outputs of
 * those with nothing missing. missing works on its own copy of the counts, so the caller's map is
 * unchanged. Counts are keyed by Item alone, so components are ignored.
 */
package io.github.garnonor.kei.v1_21_11.client.logic;

import io.github.garnonor.kei.v1_21_11.data.Display;
import io.github.garnonor.kei.v1_21_11.data.Index;
import io.github.garnonor.kei.v1_21_11.data.ItemKey;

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

public final class Craftable {
    private Craftable() {
    }

    public static Map<Item, Integer> counts(Player player, AbstractContainerMenu menu) {
        Map<Item, Integer> counts = new HashMap<>();
        for (int i = 0; i < 36; i++) {
            var stack = player.getInventory().getItem(i);
            if (!stack.isEmpty()) {
                counts.merge(stack.getItem(), stack.getCount(), Integer::sum);
            }
        }
        if (menu != null) {
            for (Slot slot : menu.slots) {
                // Slots backed by the player's inventory were already counted above, and result
                // slots are skipped so a previewed output is not counted as held.
                if (slot.container != player.getInventory()
                        && slot.hasItem()
                        && !(slot instanceof ResultSlot)) {
                    counts.merge(slot.getItem().getItem(), slot.getItem().getCount(), Integer::sum);
                }
            }
        }
        return counts;
    }

    public static Set<ItemKey> craftable(Index index, Map<Item, Integer> counts) {
        Set<ItemKey> out = new HashSet<>();
        if (index.categories == null) {
            return out;
        }
        for (var d : index.byCategory.getOrDefault(index.categories.crafting, List.of())) {
            if (missing(d, counts).isEmpty()) {
                for (var key : d.outputKeys()) {
                    out.add(key);
                    // Both the exact output key and its base are added, so a lookup on either form
                    // matches.
                    out.add(key.base());
                }
            }
        }
        return out;
    }

    public static List<io.github.garnonor.kei.v1_21_11.data.Slot> missing(Display d, Map<Item, Integer> counts) {
        Map<Item, Integer> left = new HashMap<>(counts);
        List<io.github.garnonor.kei.v1_21_11.data.Slot> inputs = new ArrayList<>();
        for (var slot : d.slots) {
            if (slot.role == io.github.garnonor.kei.v1_21_11.data.Slot.Role.INPUT && !slot.isEmpty()) {
                inputs.add(slot);
            }
        }
        // Inputs with fewer alternatives pick first: with one plank and one log, a planks-only
        // slot takes the plank before a planks-or-logs slot, which then takes the log.
        inputs.sort((a, b) -> Integer.compare(a.stacks.size(), b.stacks.size()));
        List<io.github.garnonor.kei.v1_21_11.data.Slot> missing = new ArrayList<>();
        for (var slot : inputs) {
            Item best = null;
            int bestCount = 0;
            int need = 1;
            for (var option : slot.stacks) {
                int have = left.getOrDefault(option.getItem(), 0);
                // Among options the player has enough of, picks the one with most on hand; need
                // records that option's count, and ties keep the earlier option.
                if (have >= option.getCount() && have > bestCount) {
                    best = option.getItem();
                    bestCount = have;
                    need = option.getCount();
                }
            }
            if (best == null) {
                missing.add(slot);
            } else {
                // Deducts what was used so later slots see the smaller supply: 3 sticks across two
                // slots needing 1 each leave 1.
                left.put(best, bestCount - need);
            }
        }
        // Holds the slots no option could fill; an empty list means the recipe counts as
        // craftable.
        return missing;
    }
}
