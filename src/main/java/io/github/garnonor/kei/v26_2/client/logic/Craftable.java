package io.github.garnonor.kei.v26_2.client.logic;

import io.github.garnonor.kei.v26_2.data.Display;
import io.github.garnonor.kei.v26_2.data.Index;
import io.github.garnonor.kei.v26_2.data.ItemKey;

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
 * What can be crafted from what the player has right now — for the panel's highlight.
 *
 * Input slots list EVERY acceptable item, so alternatives are honoured — a
 * recipe satisfiable two ways needs only one of them.
 */
public final class Craftable {
	private Craftable() {}

	/** Item totals in the player's main inventory and the open menu's other non-result slots. */
	public static Map<Item, Integer> counts(Player player, AbstractContainerMenu menu) {
		Map<Item, Integer> counts = new HashMap<>();
		// Slots 0-35 are the hotbar and main inventory, so armour and offhand are not counted.
		for (int i = 0; i < 36; i++) {
			ItemStack stack = player.getInventory().getItem(i);
			if (!stack.isEmpty()) counts.merge(stack.getItem(), stack.getCount(), Integer::sum);
		}
		if (menu != null) {
			for (Slot slot : menu.slots) {
				// Player-inventory slots were counted above, and result slots hold output rather
				// than ingredients.
				if (slot.container != player.getInventory() && slot.hasItem() && !(slot instanceof ResultSlot)) {
					counts.merge(slot.getItem().getItem(), slot.getItem().getCount(), Integer::sum);
				}
			}
		}
		return counts;
	}

	/** Outputs of every crafting recipe whose inputs the given counts cover. */
	public static Set<ItemKey> craftable(Index index, Map<Item, Integer> counts) {
		Set<ItemKey> out = new HashSet<>();
		if (index.categories == null) return out;
		for (Display d : index.byCategory.getOrDefault(index.categories.crafting, java.util.List.of())) {
			if (missing(d, counts).isEmpty()) {
				// Both the key and its base are added, so a lookup by either one matches.
				for (ItemKey key : d.outputKeys()) { out.add(key); out.add(key.base()); }
			}
		}
		return out;
	}

	/** Slots that cannot be filled from the given counts. */
	public static java.util.List<io.github.garnonor.kei.v26_2.data.Slot> missing(Display d, Map<Item, Integer> counts) {
		// Copied so each recipe is checked against the full counts, and the caller's map is never
		// changed.
		Map<Item, Integer> left = new HashMap<>(counts);
		java.util.List<io.github.garnonor.kei.v26_2.data.Slot> inputs = new java.util.ArrayList<>();
		for (io.github.garnonor.kei.v26_2.data.Slot slot : d.slots) {
			// Empty input slots require nothing.
			if (slot.role == io.github.garnonor.kei.v26_2.data.Slot.Role.INPUT && !slot.isEmpty()) inputs.add(slot);
		}
		// Fewer alternatives first, so slots with few options get their items before flexible ones.
		inputs.sort((a, b) -> Integer.compare(a.stacks.size(), b.stacks.size()));

		java.util.List<io.github.garnonor.kei.v26_2.data.Slot> missing = new java.util.ArrayList<>();
		for (io.github.garnonor.kei.v26_2.data.Slot slot : inputs) {
			Item best = null;
			int bestCount = 0;
			int need = 1;
			for (ItemStack option : slot.stacks) {
				int have = left.getOrDefault(option.getItem(), 0);
				// Picks the option with the most items left that still covers its count. For
				// example, 3 oak against 5 birch picks birch and leaves 4 birch.
				if (have >= option.getCount() && have > bestCount) {
					bestCount = have;
					best = option.getItem();
					need = option.getCount();
				}
			}
			if (best == null) missing.add(slot);
			else left.put(best, bestCount - need);
		}
		return missing;
	}
}
