/*
 * Builds the tabbed list of displays a recipe screen shows, either for one focused item in RECIPES
 * or USES mode or for a whole category. build pulls displays from Session.index(), adds loot
 * displays when the drops preference is on, drops hidden categories and swaps GROWTH displays for
 * Loot.withHarvest versions. It then groups them into one Tab per category, sorted by
 * Category.order, and may append an info tab. The generation field records Session.generation() at
 * build time, so refreshIfStale rebuilds only after the session changes.
 */
package io.github.garnonor.kei.v1_21_3.client.gui;

import io.github.garnonor.kei.v1_21_3.client.Session;
import io.github.garnonor.kei.v1_21_3.client.logic.Loot;
import io.github.garnonor.kei.v1_21_3.data.Category;
import io.github.garnonor.kei.v1_21_3.data.Display;
import io.github.garnonor.kei.v1_21_3.data.Index;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.ItemStack;

public final class View {

    public enum Mode {RECIPES, USES, CATEGORY}

    public final ItemStack focus;
    public final Mode mode;
    public final Category only;
    public final List<Tab> tabs = new ArrayList<>();
    /**
     * Selected tab index, written by callers; build clamps it and current clamps it again when
     * reading.
     */
    public int tab;
    public int page;
    /**
     * Session.generation() seen by the last build; refreshIfStale rebuilds when it differs.
     */
    private int generation;

    private View(ItemStack focus, Mode mode, Category only) {
        this.focus = focus;
        this.mode = mode;
        this.only = only;
    }

    public static View of(ItemStack stack, Mode mode) {
        // Focus keeps a one-count copy, so flipped and index lookups use a stack of count 1.
        View view = new View(stack.copyWithCount(1), mode, null);
        view.build();
        return view;
    }

    public static View category(Category category) {
        View view = new View(ItemStack.EMPTY, Mode.CATEGORY, category);
        view.build();
        return view;
    }

    public View flipped() {
        return of(focus, mode == Mode.RECIPES ? Mode.USES : Mode.RECIPES);
    }

    public void refreshIfStale() {
        if (generation != Session.generation()) {
            // The selected category is captured before build clears tabs; Math.min covers a tab
            // past the end. If no rebuilt tab has the same id, the clamped index from build stays.
            Category selected = tabs.isEmpty() ? null : tabs.get(Math.min(tab, tabs.size() - 1)).category;
            build();
            for (int i = 0; i < tabs.size(); i++)
                if (selected != null && tabs.get(i).category.id.equals(selected.id)) tab = i;
        }
    }

    public void build() {
        generation = Session.generation();
        tabs.clear();
        Index index = Session.index();
        // Returns with no tabs and without clamping tab, so current then yields null.
        if (index.categories == null) return;

        List<Display> found = switch (mode) {
            case RECIPES -> new ArrayList<>(index.recipesFor(focus));
            case USES -> new ArrayList<>(index.usesOf(focus));
            case CATEGORY -> new ArrayList<>(index.byCategory.getOrDefault(only, List.of()));
        };
        boolean drops = Session.prefs().drops;
        // Loot is added only in item modes: RECIPES adds Loot.droppedBy(focus), USES adds
        // Loot.drops(focus).
        if (mode != Mode.CATEGORY && drops)
            found.addAll(mode == Mode.RECIPES ? Loot.droppedBy(focus) : Loot.drops(focus));
        // Runs whenever drops are on, in CATEGORY mode too.
        if (drops) Loot.ensureIndexed();

        List<String> hidden = Session.prefs().hiddenCategories;
        // Hidden entries are category id strings, compared with display.category.id.toString().
        if (!hidden.isEmpty())
            found.removeIf(display -> hidden.contains(display.category.id.toString()));

        for (int i = 0; i < found.size(); i++)
            if (found.get(i).layout
                    == io.github.garnonor.kei.v1_21_3.data.Category.Kind.GROWTH)
                found.set(i, Loot.withHarvest(found.get(i)));

        // LinkedHashMap keeps first-seen order, and List.sort is stable. For example, found
        // categories A (order 5), B (order 1), C (order 5) become tabs B, A, C.
        Map<io.github.garnonor.kei.v1_21_3.data.Category, List<Display>> byCategory =
                new LinkedHashMap<>();
        for (Display d : found)
            byCategory.computeIfAbsent(d.category, c -> new ArrayList<>()).add(d);
        List<io.github.garnonor.kei.v1_21_3.data.Category> order = new ArrayList<>(byCategory.keySet());
        order.sort(java.util.Comparator.comparingInt(c -> c.order));
        for (io.github.garnonor.kei.v1_21_3.data.Category category : order)
            tabs.add(new Tab(category, byCategory.get(category)));

        // The info tab is added after sorting, so it is always last. It needs an item focus and an
        // info category that is not hidden.
        if (mode != Mode.CATEGORY && !focus.isEmpty()
                && !hidden.contains(index.categories.info.id.toString()))
            tabs.add(new Tab(index.categories.info, List.of(InfoCard.display(index, focus))));

        // Example: with 3 tabs and tab 7, tab becomes 2; with no tabs, min gives -1 and max raises
        // it to 0.
        tab = Math.max(0, Math.min(tab, tabs.size() - 1));
    }

    public Tab current() {
        return tabs.isEmpty() ? null : tabs.get(Math.max(0, Math.min(tab, tabs.size() - 1)));
    }

    public boolean hasOther() {
        if (focus.isEmpty()) return false;
        Index index = Session.index();
        // Checks only the index, not loot displays or the info tab.
        return mode == Mode.RECIPES ? !index.usesOf(focus).isEmpty() : !index.recipesFor(focus).isEmpty();
    }

    public record Tab(io.github.garnonor.kei.v1_21_3.data.Category category, List<Display> displays) {
    }
}
