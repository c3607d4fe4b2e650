/*
 * Builds the tab model for an item's recipes or uses, or for one category's displays, from the
 * session index. A build collects displays and, when the drops preference is on, adds loot
 * displays for item views. It then removes hidden categories, fills in harvests for growth
 * displays and groups the rest into tabs sorted by category order. Item views get an Info tab at
 * the end. The factories build at once, and refreshIfStale rebuilds only when Session.generation()
 * has moved on since the last build, reselecting the previously open category by id.
 */
package io.github.garnonor.kei.v1_21_5.client.gui;

import io.github.garnonor.kei.v1_21_5.client.Session;
import io.github.garnonor.kei.v1_21_5.client.logic.Loot;
import io.github.garnonor.kei.v1_21_5.data.Category;
import io.github.garnonor.kei.v1_21_5.data.Display;
import io.github.garnonor.kei.v1_21_5.data.Index;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.ItemStack;

/** A tabbed view over recipe/use/category data — the model the panel renders. */
public final class View {
    public enum Mode { RECIPES, USES, CATEGORY }

    public record Tab(Category category, List<Display> displays) {}

    /**
     * A one-count copy of the looked-up stack for item views; ItemStack.EMPTY for category views.
     */
    public final ItemStack focus;
    public final Mode mode;
    /**
     * The listed category in CATEGORY mode; null in the other modes.
     */
    public final Category only;

    public final List<Tab> tabs = new ArrayList<>();
    public int tab;
    public int page;
    /**
     * The Session.generation() value read by the last build, which refreshIfStale compares
     * against.
     */
    private int generation;

    private View(ItemStack focus, Mode mode, Category only) {
        this.focus = focus;
        this.mode = mode;
        this.only = only;
    }

    public static View of(ItemStack focus, Mode mode) {
        View view = new View(focus.copyWithCount(1), mode, null);
        view.build();
        return view;
    }

    public static View category(Category category) {
        View view = new View(ItemStack.EMPTY, Mode.CATEGORY, category);
        view.build();
        return view;
    }

    public View flipped() {
        // From CATEGORY mode this yields a RECIPES view with an empty focus, and the new view
        // starts at tab 0.
        return of(focus, mode == Mode.RECIPES ? Mode.USES : Mode.RECIPES);
    }

    /** Rebuilds when the index was rebuilt since last time, keeping the open category. */
    public void refreshIfStale() {
        if (generation == Session.generation()) {
            return;
        }
        // Clamps before reading, so a tab of 5 with 3 tabs reads the last tab.
        Category selected = tabs.isEmpty() ? null : tabs.get(Math.min(tab, tabs.size() - 1)).category;
        build();
        // Matches by category id, so an equal category held by a rebuilt index still matches; with
        // no match, tab keeps the value build clamped it to.
        for (int i = 0; i < tabs.size(); i++) {
            if (selected != null && tabs.get(i).category.id.equals(selected.id)) {
                tab = i;
            }
        }
    }

    public void build() {
        // Recorded before the early return, so a build without categories still counts as current
        // and is not retried until the generation changes.
        generation = Session.generation();
        tabs.clear();

        Index index = Session.index();
        if (index.categories == null) {
            return;
        }
        // Copied into a mutable list because the steps below add, remove and replace entries.
        List<Display> found = switch (mode) {
            case RECIPES -> new ArrayList<>(index.recipesFor(focus));
            case USES -> new ArrayList<>(index.usesOf(focus));
            case CATEGORY -> new ArrayList<>(index.byCategory.getOrDefault(only, List.of()));
        };

        // loot shown as recipes (what drops the item) or uses (what the item drops)
        boolean drops = Session.prefs().drops && mode != Mode.CATEGORY;
        if (drops) {
            found.addAll(mode == Mode.RECIPES ? Loot.droppedBy(focus) : Loot.drops(focus));
        }
        if (Session.prefs().drops) {
            Loot.ensureIndexed();
        }

        // drop the user's hidden categories
        List<String> hidden = Session.prefs().hiddenCategories;
        if (!hidden.isEmpty()) {
            found.removeIf(d -> hidden.contains(d.category.id.toString()));
        }

        // growth displays get their harvest filled in
        for (int i = 0; i < found.size(); i++) {
            if (found.get(i).layout == Category.Kind.GROWTH) {
                found.set(i, Loot.withHarvest(found.get(i)));
            }
        }

        // Insertion order is kept and List.sort is stable, so categories with equal order stay in
        // first-seen order.
        Map<Category, List<Display>> grouped = new LinkedHashMap<>();
        for (Display display : found) {
            grouped.computeIfAbsent(display.category, category -> new ArrayList<>()).add(display);
        }

        List<Category> order = new ArrayList<>(grouped.keySet());
        order.sort(Comparator.comparingInt(category -> category.order));
        for (Category category : order) {
            tabs.add(new Tab(category, grouped.get(category)));
        }

        // "Info" trails every item tab
        if (mode != Mode.CATEGORY && !focus.isEmpty()
                && !hidden.contains(index.categories.info.id.toString())) {
            tabs.add(new Tab(index.categories.info, List.of(InfoCard.display(index, focus))));
        }

        // Keeps a previous tab index in range; with no tabs the result is 0.
        tab = Math.max(0, Math.min(tab, tabs.size() - 1));
    }

    public Tab current() {
        // Clamped again because tab is public and may be set out of range; returns null when there
        // are no tabs.
        return tabs.isEmpty() ? null : tabs.get(Math.max(0, Math.min(tab, tabs.size() - 1)));
    }

    /** Whether flipping to the other tab would have anything on it. */
    public boolean hasOther() {
        // Consults only the index's recipes and uses, not loot or the Info tab.
        if (focus.isEmpty()) {
            return false;
        }
        Index index = Session.index();
        return mode == Mode.RECIPES ? !index.usesOf(focus).isEmpty() : !index.recipesFor(focus).isEmpty();
    }
}
