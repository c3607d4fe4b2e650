package io.github.garnonor.kei.v1_21_4.client.logic;

import io.github.garnonor.kei.v1_21_4.data.Display;
import io.github.garnonor.kei.v1_21_4.data.Index;
import io.github.garnonor.kei.v1_21_4.data.ItemKey;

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

//Crafting status against a bag of counted items: which crafting entries close
//completely with it, and which slots of a display are the gaps. Shaped grids
//grade loosely - a slot closes when some alternative of it is on hand in enough
//count, which stays truthful unless two slots quarrel over the same last piece.
public final class Craftable {
    private Craftable() {}

    //Snapshot of every countable item the player carries, crafting output slots
    //excluded - they are never ingredients.
    public static Map<Item, Integer> counts(Player player, AbstractContainerMenu menu) {
        Map<Item, Integer> counts = new HashMap<>();
        // Only the hotbar and main rows are counted, slots 0-35.
        for (int i = 0; i < 36; i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (!stack.isEmpty()) counts.merge(stack.getItem(), stack.getCount(), Integer::sum);
        }
        if (menu != null) {
            for (Slot slot : menu.slots) {
                // Slots backed by the player's inventory are skipped, because those items were
                // already counted above.
                if (slot.container != player.getInventory() && slot.hasItem()
                    && !(slot instanceof ResultSlot)) {
                    counts.merge(slot.getItem().getItem(), slot.getItem().getCount(), Integer::sum);
                }
            }
        }
        return counts;
    }

    public static Set<ItemKey> craftable(Index index, Map<Item, Integer> counts) {
        Set<ItemKey> out = new HashSet<>();
        if (index.categories == null) return out;
        for (Display d : index.byCategory.getOrDefault(index.categories.crafting, List.of())) {
            // An empty gap list means every input closed. Both the exact key and its base are
            // added, so a lookup by either one matches.
            if (missing(d, counts).isEmpty()) for (ItemKey key : d.outputKeys()) {
                out.add(key);
                out.add(key.base());
            }
        }
        return out;
    }

    //The input slots that no affordable alternative closes. Each slot takes the
    //alternative with the deepest remaining pool, and takes are subtracted as the
    //grid is walked, so one stack cannot vouch for two slots at once.
    public static List<io.github.garnonor.kei.v1_21_4.data.Slot> missing(Display d, Map<Item, Integer> counts) {
        // This works on a copy, so the caller's counts are never consumed.
        Map<Item, Integer> left = new HashMap<>(counts);
        List<io.github.garnonor.kei.v1_21_4.data.Slot> inputs = new ArrayList<>();
        for (io.github.garnonor.kei.v1_21_4.data.Slot slot : d.slots) {
            // Empty slots and non-input roles never count as gaps.
            if (slot.role == io.github.garnonor.kei.v1_21_4.data.Slot.Role.INPUT && !slot.isEmpty()) inputs.add(slot);
        }
        //Tight slots first: a one-option slot must not lose its last piece to a
        //slot that had five to spare.
        inputs.sort((a, b) -> Integer.compare(a.stacks.size(), b.stacks.size()));
        List<io.github.garnonor.kei.v1_21_4.data.Slot> missing = new ArrayList<>();
        for (io.github.garnonor.kei.v1_21_4.data.Slot slot : inputs) {
            Item best = null;
            int bestCount = 0;
            int need = 1;
            for (ItemStack option : slot.stacks) {
                int have = left.getOrDefault(option.getItem(), 0);
                // The option's count must be met, and ties keep the earlier option. With oak 3 and
                // birch 5, each needing 1, birch is taken and 4 birch are left.
                if (have >= option.getCount() && have > bestCount) {
                    best = option.getItem();
                    bestCount = have;
                    need = option.getCount();
                }
            }
            if (best == null) missing.add(slot);
            else left.put(best, bestCount - need);
        }
        return missing;
    }
}
