package io.github.garnonor.kei.v1_21_10.client.logic;

import io.github.garnonor.kei.v1_21_10.data.Display;
import io.github.garnonor.kei.v1_21_10.data.Index;
import io.github.garnonor.kei.v1_21_10.data.ItemKey;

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
 * which crafting recipes the player can complete right now, computed from their inventory and
 * the screen they have open.
 */
public final class Craftable {

	private Craftable() {}

	public static Map<Item, Integer> counts(Player player, AbstractContainerMenu menu) {
		Map<Item, Integer> counts = new HashMap<>();
		// only the 36 main slots are counted.
		for (int i = 0; i < 36; i++) {
			ItemStack stack = player.getInventory().getItem(i);
			if (!stack.isEmpty()) counts.merge(stack.getItem(), stack.getCount(), Integer::sum);
		}
		// this adds items sitting in the open screen's own slots, such as a crafting grid. Player
		// inventory slots were already counted, and result slots are skipped.
		if (menu != null) for (Slot slot : menu.slots)
			if (slot.container != player.getInventory() && slot.hasItem() && !(slot instanceof ResultSlot))
				counts.merge(slot.getItem().getItem(), slot.getItem().getCount(), Integer::sum);
		return counts;
	}

	public static Set<ItemKey> craftable(Index index, Map<Item, Integer> counts) {
		Set<ItemKey> out = new HashSet<>();
		if (index.categories == null) return out;
		// only the crafting category is checked.
		for (Display display : index.byCategory.getOrDefault(index.categories.crafting, List.of()))
			if (missing(display, counts).isEmpty())
				for (ItemKey key : display.outputKeys()) {  // the base key too, so the plain item matches
					out.add(key);
					out.add(key.base());
				}
		return out;
	}

	/** just the input slots that can't be filled. an empty list means it crafts now. */
	public static List<io.github.garnonor.kei.v1_21_10.data.Slot> missing(Display display, Map<Item, Integer> counts) {
		// the copy is consumed as slots are filled, so the caller's counts stay untouched.
		Map<Item, Integer> left = new HashMap<>(counts);
		List<io.github.garnonor.kei.v1_21_10.data.Slot> inputs = new ArrayList<>();
		for (io.github.garnonor.kei.v1_21_10.data.Slot slot : display.slots)
			if (slot.role == io.github.garnonor.kei.v1_21_10.data.Slot.Role.INPUT && !slot.isEmpty()) inputs.add(slot);
		// tightest alternative sets first, so a shared item goes to whoever has no other choice
		inputs.sort((a, b) -> Integer.compare(a.stacks.size(), b.stacks.size()));
		List<io.github.garnonor.kei.v1_21_10.data.Slot> missing = new ArrayList<>();
		for (io.github.garnonor.kei.v1_21_10.data.Slot slot : inputs) {
			Item chosen = null;
			int chosenHeld = 0;
			int chosenNeed = 1;
			for (ItemStack candidate : slot.stacks) {
				int held = left.getOrDefault(candidate.getItem(), 0);
				// this picks the alternative held in the largest amount that covers its count.
				// With planks A held 2 and B held 5, it picks B and leaves 4.
				if (held >= candidate.getCount() && held > chosenHeld) {
					chosen = candidate.getItem();
					chosenHeld = held;
					chosenNeed = candidate.getCount();
				}
			}
			// chosenNeed only matters once chosen is set.
			if (chosen == null) missing.add(slot);
			else left.put(chosen, chosenHeld - chosenNeed);
		}
		return missing;
	}
}
