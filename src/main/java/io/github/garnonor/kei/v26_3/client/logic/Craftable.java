/*
 * Estimates which crafting recipes the player could make from what they hold. counts totals items
 * by type from the main inventory and the open menu's other non-result slots. craftable runs
 * missing on every display in the crafting category and collects the outputs of those with nothing
 * missing. missing assigns counted items to input slots greedily and works on a copy, so one map
 * of counts can serve every recipe.
 */
package io.github.garnonor.kei.v26_3.client.logic;

import io.github.garnonor.kei.v26_3.data.Display;
import io.github.garnonor.kei.v26_3.data.Index;
import io.github.garnonor.kei.v26_3.data.ItemKey;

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

/** Works out what the items you are carrying can build. */
public final class Craftable {
    private Craftable() {
    }

    /** Everything the player holds, plus the open screen's slots except result slots. */
    public static Map<Item, Integer> counts(Player player, AbstractContainerMenu menu) {
        Map<Item, Integer> counts = new HashMap<>();

        // Slots 0 to 35 are the hotbar and main inventory; armour and offhand slots are not
        // counted.
        for (int i = 0; i < 36; i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (!stack.isEmpty()) {
                counts.merge(stack.getItem(), stack.getCount(), Integer::sum);
            }
        }

        if (menu != null) {
            for (Slot slot : menu.slots) {
                // Menu slots backed by the player's inventory are skipped because the loop above
                // already counted them, and result slots are skipped so a pending output is not
                // counted as owned.
                if (slot.container != player.getInventory() && slot.hasItem() && !(slot instanceof ResultSlot)) {
                    counts.merge(slot.getItem().getItem(), slot.getItem().getCount(), Integer::sum);
                }
            }
        }

        return counts;
    }

    /** Every item that some crafting recipe can turn the counted items into. */
    public static Set<ItemKey> craftable(Index index, Map<Item, Integer> counts) {
        Set<ItemKey> out = new HashSet<>();

        if (index.categories == null) {
            return out;
        }

        for (Display d : index.byCategory.getOrDefault(index.categories.crafting, List.of())) {
            if (missing(d, counts).isEmpty()) {
                for (ItemKey key : d.outputKeys()) {
                    out.add(key);
                    // Both the exact key and its base are added, so either form matches when
                    // callers look an item up.
                    out.add(key.base());
                }
            }
        }

        return out;
    }

    /** The inputs a recipe still needs, given what the player counts. */
    public static List<io.github.garnonor.kei.v26_3.data.Slot> missing(Display d, Map<Item, Integer> counts) {
        // Copied so deductions made for this recipe never change the caller's counts or the next
        // recipe's check.
        Map<Item, Integer> left = new HashMap<>(counts);
        List<io.github.garnonor.kei.v26_3.data.Slot> inputs = new ArrayList<>();

        for (io.github.garnonor.kei.v26_3.data.Slot slot : d.slots) {
            if (slot.role == io.github.garnonor.kei.v26_3.data.Slot.Role.INPUT && !slot.isEmpty()) {
                inputs.add(slot);
            }
        }

        // Most constrained inputs first, so flexible ones take what is left.
        inputs.sort((a, b) -> Integer.compare(a.stacks.size(), b.stacks.size()));

        List<io.github.garnonor.kei.v26_3.data.Slot> missing = new ArrayList<>();

        for (io.github.garnonor.kei.v26_3.data.Slot slot : inputs) {
            Item best = null;
            int bestCount = 0;
            int need = 1;

            // Among options the player has enough of, the one with the largest count wins; a
            // strict comparison keeps the earlier option on ties.
            for (ItemStack option : slot.stacks) {
                int have = left.getOrDefault(option.getItem(), 0);
                if (have >= option.getCount() && have > bestCount) {
                    best = option.getItem();
                    bestCount = have;
                    need = option.getCount();
                }
            }

            // No option is covered, so this input is reported as missing and nothing is deducted
            // for it.
            if (best == null) {
                missing.add(slot);
            } else {
                // For example, 5 oak planks against an option needing 1 leaves 4 for later slots
                // that accept planks.
                left.put(best, bestCount - need);
            }
        }

        return missing;
    }
}
