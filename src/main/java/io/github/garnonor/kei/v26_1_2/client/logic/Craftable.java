package io.github.garnonor.kei.v26_1_2.client.logic;

import io.github.garnonor.kei.v26_1_2.data.Display;
import io.github.garnonor.kei.v26_1_2.data.Index;
import io.github.garnonor.kei.v26_1_2.data.ItemKey;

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

/** Which recipes the player can actually fill from what they carry. */
public final class Craftable {

    private Craftable() {}

    /** Counts of every item in the player inventory plus the open menu's other non-result slots. */
    public static Map<Item, Integer> counts(Player player, AbstractContainerMenu menu) {
        Map<Item, Integer> counts = new HashMap<>();
        // Only hotbar and main inventory slots are counted here.
        for (int i = 0; i < 36; i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (!stack.isEmpty()) merge(counts, stack);
        }
        if (menu != null) {
            for (Slot slot : menu.slots) {
                // The menu's own copies of player inventory slots are skipped so they aren't
                // counted twice. Result slots hold output, not ingredients.
                if (slot.container != player.getInventory() && slot.hasItem()
                        && !(slot instanceof ResultSlot)) {
                    merge(counts, slot.getItem());
                }
            }
        }
        return counts;
    }

    private static void merge(Map<Item, Integer> counts, ItemStack stack) {
        // Counts are keyed by Item alone, so stacks differing only in components are summed
        // together.
        counts.merge(stack.getItem(), stack.getCount(), Integer::sum);
    }

    /** Outputs that at least one crafting recipe can produce from {@code counts}. */
    public static Set<ItemKey> craftable(Index index, Map<Item, Integer> counts) {
        Set<ItemKey> out = new HashSet<>();
        if (index.categories == null) return out;
        for (Display d : index.byCategory.getOrDefault(index.categories.crafting, List.of())) {
            if (missing(d, counts).isEmpty()) {
                for (ItemKey key : d.outputKeys()) {
                    out.add(key);
                    // Both the exact key and its base are added, so a lookup by either one
                    // matches.
                    out.add(key.base());
                }
            }
        }
        return out;
    }

    /** The input slots a recipe still lacks items for. Slots are filled in order,
     *  each taking the option the player has most of and consuming it. */
    public static List<io.github.garnonor.kei.v26_1_2.data.Slot> missing(Display d, Map<Item, Integer> counts) {
        // Counts are consumed from a copy, so the caller's map is never changed.
        Map<Item, Integer> left = new HashMap<>(counts);
        List<io.github.garnonor.kei.v26_1_2.data.Slot> inputs = new ArrayList<>();
        for (io.github.garnonor.kei.v26_1_2.data.Slot slot : d.slots) {
            if (slot.role == io.github.garnonor.kei.v26_1_2.data.Slot.Role.INPUT && !slot.isEmpty()) inputs.add(slot);
        }
        // Cover the fewest-option slots first.
        inputs.sort((a, b) -> Integer.compare(a.stacks.size(), b.stacks.size()));
        List<io.github.garnonor.kei.v26_1_2.data.Slot> missing = new ArrayList<>();
        for (io.github.garnonor.kei.v26_1_2.data.Slot slot : inputs) {
            Item best = null;
            int bestCount = 0;
            int need = 1;
            for (ItemStack option : slot.stacks) {
                int have = left.getOrDefault(option.getItem(), 0);
                // Of the options the player has enough of, the one with the most available wins,
                // and ties keep the first. For example, with 3 oak and 5 birch planks and both
                // needing 1, birch is taken and 4 birch are left.
                if (have >= option.getCount() && have > bestCount) {
                    best = option.getItem();
                    bestCount = have;
                    need = option.getCount();
                }
            }
            // A slot no option can cover is reported and consumes nothing.
            if (best == null) {
                missing.add(slot);
            } else {
                left.put(best, bestCount - need);
            }
        }
        return missing;
    }
}
