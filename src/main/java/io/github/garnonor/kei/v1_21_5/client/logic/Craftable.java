package io.github.garnonor.kei.v1_21_5.client.logic;

import io.github.garnonor.kei.v1_21_5.data.Display;
import io.github.garnonor.kei.v1_21_5.data.Index;

import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/** Crafting-aware item display: tells what the open screen can make and what it lacks. */
public final class Craftable {
    private Craftable() {}

    /** Item counts held in the player's main inventory plus the open container's
     *  non-result slots outside the player's inventory. */
    public static java.util.Map<net.minecraft.world.item.Item, Integer> counts(Player player,
            AbstractContainerMenu menu) {
        // Counts are keyed by Item alone, so stacks that differ only in components are pooled.
        java.util.Map<net.minecraft.world.item.Item, Integer> counts = new java.util.HashMap<>();
        for (int i = 0; i < 36; i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (!stack.isEmpty()) {
                counts.merge(stack.getItem(), stack.getCount(), Integer::sum);
            }
        }
        if (menu != null) {
            for (net.minecraft.world.inventory.Slot slot : menu.slots) {
                // Player-inventory slots are skipped because the loop above already counted them.
                // Result slots are skipped because they hold output, not ingredients.
                if (slot.container != player.getInventory() && slot.hasItem()
                        && !(slot instanceof net.minecraft.world.inventory.ResultSlot)) {
                    counts.merge(slot.getItem().getItem(), slot.getItem().getCount(), Integer::sum);
                }
            }
        }
        return counts;
    }

    /** Every output key of a crafting recipe that {@code counts} can feed directly.
     *  Each output adds both its exact and its base key. */
    public static java.util.Set<io.github.garnonor.kei.v1_21_5.data.ItemKey>
            craftable(Index index, java.util.Map<net.minecraft.world.item.Item, Integer> counts) {
        java.util.Set<io.github.garnonor.kei.v1_21_5.data.ItemKey> out = new java.util.HashSet<>();
        if (index.categories == null) {
            return out;
        }
        for (Display display : index.byCategory.getOrDefault(index.categories.crafting, List.of())) {
            // An empty missing list means every input slot can be fed.
            if (missing(display, counts).isEmpty()) {
                for (io.github.garnonor.kei.v1_21_5.data.ItemKey key : display.outputKeys()) {
                    out.add(key);
                    // The base key is added too, so lookups by either key find the output.
                    out.add(key.base());
                }
            }
        }
        return out;
    }

    /** The input slots a recipe can't be fed from {@code have} — empty when craftable now.
     *  Each slot takes the held option with the largest remaining count. */
    public static List<io.github.garnonor.kei.v1_21_5.data.Slot> missing(Display display,
            java.util.Map<net.minecraft.world.item.Item, Integer> have) {
        // Works on a copy, so the caller's map is never reduced.
        java.util.Map<net.minecraft.world.item.Item, Integer> left = new java.util.HashMap<>(have);
        List<io.github.garnonor.kei.v1_21_5.data.Slot> inputs =
                new java.util.ArrayList<>();
        for (io.github.garnonor.kei.v1_21_5.data.Slot slot : display.slots) {
            // Only non-empty input slots count toward the check.
            if (slot.role == io.github.garnonor.kei.v1_21_5.data.Slot.Role.INPUT && !slot.isEmpty()) {
                inputs.add(slot);
            }
        }
        // slots with fewer options consume first, so flexible slots don't take their items
        inputs.sort((a, b) -> Integer.compare(a.stacks.size(), b.stacks.size()));

        List<io.github.garnonor.kei.v1_21_5.data.Slot> missing =
                new java.util.ArrayList<>();
        for (io.github.garnonor.kei.v1_21_5.data.Slot slot : inputs) {
            net.minecraft.world.item.Item best = null;
            int bestCount = 0;
            int need = 1;
            for (net.minecraft.world.item.ItemStack stack : slot.stacks) {
                int count = left.getOrDefault(stack.getItem(), 0);
                // An option is usable only if enough is left for its stack count. The largest
                // remaining count wins, and on a tie the earlier option wins.
                if (count >= stack.getCount() && count > bestCount) {
                    best = stack.getItem();
                    bestCount = count;
                    need = stack.getCount();
                }
            }
            if (best == null) {
                missing.add(slot);
            } else {
                // For example, 5 planks held and a slot needing 1 leaves 4 for later slots.
                left.put(best, bestCount - need);
            }
        }
        return missing;
    }
}
