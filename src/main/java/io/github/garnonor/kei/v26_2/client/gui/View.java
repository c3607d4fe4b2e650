package io.github.garnonor.kei.v26_2.client.gui;

import io.github.garnonor.kei.v26_2.client.Session;
import io.github.garnonor.kei.v26_2.client.logic.Loot;
import io.github.garnonor.kei.v26_2.data.Category;
import io.github.garnonor.kei.v26_2.data.Display;
import io.github.garnonor.kei.v26_2.data.Index;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.ItemStack;

/**
 * What one recipe window shows: a list of category tabs, each holding displays,
 * paged through. Three kinds — the recipes of an item, the uses of an item, and
 * a whole category.
 */
public final class View {

	public enum Mode { RECIPES, USES, CATEGORY }

	/** One category's worth of displays, paged through together. */
	public record Tab(Category category, List<Display> displays) {}

	public final ItemStack focus;
	public final Mode mode;
	/** The category a CATEGORY view is showing. */
	public final Category only;
	public final List<Tab> tabs = new ArrayList<>();
	public int tab;
	public int page;
	private int generation;

	private View(ItemStack focus, Mode mode, Category only) {
		this.focus = focus;
		this.mode = mode;
		this.only = only;
	}

	public static View of(ItemStack stack, Mode mode) {
		// The focus is held as a single item, so lookups and flipped views do not depend on how
		// many the caller was holding.
		View view = new View(stack.copyWithCount(1), mode, null);
		view.build();
		return view;
	}

	/** The whole-category view. */
	public static View category(Category category) {
		View view = new View(ItemStack.EMPTY, Mode.CATEGORY, category);
		view.build();
		return view;
	}

	/** The same item, the other way — "uses" for "recipes" and back. */
	public View flipped() {
		return of(focus, mode == Mode.RECIPES ? Mode.USES : Mode.RECIPES);
	}

	public void refreshIfStale() {
		if (generation != Session.generation()) {
			// Remembered by category rather than by index, because the rebuilt tabs can come back
			// in a different order. The index is clamped because tab is public and may be out of
			// range.
			Category selected = tabs.isEmpty() ? null : tabs.get(Math.min(tab, tabs.size() - 1)).category;
			build();
			for (int i = 0; i < tabs.size(); i++) {
				// If the category is gone, tab keeps the value that build() already clamped.
				if (selected != null && tabs.get(i).category.id.equals(selected.id)) tab = i;
			}
		}
	}

	public void build() {
		// The generation is stamped before the early return, so a build with no categories still
		// counts as current and is not retried until the generation changes.
		generation = Session.generation();
		tabs.clear();
		Index index = Session.index();
		if (index.categories == null) return;

		// Copied because this list is added to, filtered and edited in place, and the List.of()
		// fallback is immutable.
		List<Display> found = new ArrayList<>(switch (mode) {
			case RECIPES -> index.recipesFor(focus);
			case USES -> index.usesOf(focus);
			case CATEGORY -> index.byCategory.getOrDefault(only, List.of());
		});
		boolean drops = Session.prefs().drops;
		// Loot displays are only added when drops are enabled.
		if (mode != Mode.CATEGORY && drops) {
			found.addAll(mode == Mode.RECIPES ? Loot.droppedBy(focus) : Loot.drops(focus));
		}
		if (drops) Loot.ensureIndexed();
		// Hidden categories never get a tab.
		List<String> hidden = Session.prefs().hiddenCategories;
		if (!hidden.isEmpty()) {
			found.removeIf(d -> hidden.contains(d.category.id.toString()));
		}

		// Re-project growing entries now, while the item is being looked at, so
		// they carry their harvest information.
		for (int i = 0; i < found.size(); i++) {
			if (found.get(i).layout == Category.Kind.GROWTH) {
				found.set(i, Loot.withHarvest(found.get(i)));
			}
		}

		// Group by category, then order the tabs by each category's order.
		Map<Category, List<Display>> byCategory = new LinkedHashMap<>();
		for (Display d : found) {
			byCategory.computeIfAbsent(d.category, c -> new ArrayList<>()).add(d);
		}
		List<Category> order = new ArrayList<>(byCategory.keySet());
		order.sort(Comparator.comparingInt(c -> c.order));
		for (Category category : order) tabs.add(new Tab(category, byCategory.get(category)));

		// The info card is built here for the focused item and appended as the last tab.
		if (mode != Mode.CATEGORY && !focus.isEmpty()
				&& !hidden.contains(index.categories.info.id.toString())) {
			// Added after sorting, so the info tab stays last whatever its category's order.
			tabs.add(new Tab(index.categories.info, List.of(InfoCard.display(index, focus))));
		}
		// With no tabs this gives 0, and current() then returns null.
		tab = Math.max(0, Math.min(tab, tabs.size() - 1));
	}

	public Tab current() {
		return tabs.isEmpty() ? null : tabs.get(Math.max(0, Math.min(tab, tabs.size() - 1)));
	}

	/** Whether the flipped view would have any recipes to show. */
	public boolean hasOther() {
		if (focus.isEmpty()) return false;
		Index index = Session.index();
		return mode == Mode.RECIPES ? !index.usesOf(focus).isEmpty() : !index.recipesFor(focus).isEmpty();
	}
}
