/*
 * Gathers the displays for one browsing context (the recipes producing a focus item, the uses
 * consuming it, or one whole category) and splits them into tabs sorted by category order. Both
 * factories construct the view and then call build, which records the session generation.
 * refreshIfStale compares that record with the current generation, rebuilds when they differ, and
 * restores the selected tab by category id. Build also reads session preferences to add loot
 * displays, drop hidden categories and append the info tab.
 */
package io.github.garnonor.kei.v1_21_1.client.gui;

import io.github.garnonor.kei.v1_21_1.client.Session;
import io.github.garnonor.kei.v1_21_1.client.logic.Loot;
import io.github.garnonor.kei.v1_21_1.data.Category;
import io.github.garnonor.kei.v1_21_1.data.Display;
import io.github.garnonor.kei.v1_21_1.data.Index;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.ItemStack;

/**
 * One browsing context: a focus item in recipes or uses mode, or a whole category. Built
 * from the index, rebuilt in place when the index changes underneath it, and keeps the
 * selected tab across those rebuilds.
 */
public final class View {
    public enum Mode { RECIPES, USES, CATEGORY }
    public record Tab(Category category, List<Display> displays) {}

    /**
     * Holds a single-count copy of the clicked stack in recipe and uses mode, and ItemStack.EMPTY
     * in category mode.
     */
    public final ItemStack focus;
    public final Mode mode;
    /**
     * Names the category shown in CATEGORY mode and is null in the other modes.
     */
    public final Category only;
    public final List<Tab> tabs = new ArrayList<>();

    /**
     * Can be set from outside, so build and current() both clamp it before use.
     */
    public int tab;
    public int page;

    /**
     * Holds the session generation at the last build, which refreshIfStale compares against.
     */
    private int generation;

    private View(ItemStack focus, Mode mode, Category only) {
        this.focus = focus;
        this.mode = mode;
        this.only = only;
    }

    public static View of(ItemStack stack, Mode mode) {
        // The count is forced to 1, so the focus does not carry the clicked stack's size.
        var v = new View(stack.copyWithCount(1), mode, null);
        v.build();
        return v;
    }

    public static View category(Category category) {
        var v = new View(ItemStack.EMPTY, Mode.CATEGORY, category);
        v.build();
        return v;
    }

    /**
     * Builds a fresh view, so tab and page restart at zero instead of carrying over.
     */
    public View flipped() {
        return of(focus, mode == Mode.RECIPES ? Mode.USES : Mode.RECIPES);
    }

    public void refreshIfStale() {
        if (generation == Session.generation()) return;
        // Remembers the selected category before build clears the tabs, clamping tab because it
        // may point past the old list.
        var keep = tabs.isEmpty() ? null : tabs.get(Math.min(tab, tabs.size() - 1)).category;
        build();
        // Matches by category id rather than by reference. If nothing matches, the clamped index
        // from build stays.
        for (int i = 0; i < tabs.size(); i++) if (keep != null && tabs.get(i).category.id.equals(keep.id)) tab = i;
    }

    public void build() {
        // Recorded before the early return, so a view built with no categories counts as fresh
        // until the generation moves on.
        generation = Session.generation();
        tabs.clear();
        var index = Session.index();
        // With no categories the view stays empty, and current() then returns null.
        if (index.categories == null) return;

        // Copies the results because the list is appended to, filtered and rewritten in place
        // below.
        List<Display> found = switch (mode) {
            case RECIPES -> new ArrayList<>(index.recipesFor(focus));
            case USES -> new ArrayList<>(index.usesOf(focus));
            case CATEGORY -> new ArrayList<>(index.byCategory.getOrDefault(only, List.of()));
        };

        boolean drops = Session.prefs().drops;
        // With drops enabled, loot displays join the recipe and use views.
        if (mode != Mode.CATEGORY && drops) found.addAll(mode == Mode.RECIPES ? Loot.droppedBy(focus) : Loot.drops(focus));
        if (drops) Loot.ensureIndexed();

        var hidden = Session.prefs().hiddenCategories;
        // Hidden categories are kept as id strings, so each display's category id is converted
        // before the check.
        if (!hidden.isEmpty()) found.removeIf(d -> hidden.contains(d.category.id.toString()));

        // Growth cards get their harvest filled in.
        for (int i = 0; i < found.size(); i++)
            if (found.get(i).layout == Category.Kind.GROWTH) found.set(i, Loot.withHarvest(found.get(i)));

        // The linked map keeps first-seen order. Because List.sort is stable, categories A(order
        // 2), B(1), C(2) seen in that order become tabs B, A, C.
        var byCategory = new LinkedHashMap<Category, List<Display>>();
        for (var d : found) byCategory.computeIfAbsent(d.category, c -> new ArrayList<>()).add(d);

        var order = new ArrayList<>(byCategory.keySet());
        order.sort(Comparator.comparingInt(c -> c.order));
        for (var category : order) tabs.add(new Tab(category, byCategory.get(category)));

        // The synthetic info tab goes last, unless its category is hidden.
        if (mode != Mode.CATEGORY && !focus.isEmpty()
                && !hidden.contains(index.categories.info.id.toString()))
            tabs.add(new Tab(index.categories.info, List.of(InfoCard.display(index, focus))));

        // With no tabs this gives max(0, min(tab, -1)) = 0. With three tabs and tab 5 it gives 2.
        tab = Math.max(0, Math.min(tab, tabs.size() - 1));
    }

    public Tab current() {
        return tabs.isEmpty() ? null : tabs.get(Math.max(0, Math.min(tab, tabs.size() - 1)));
    }

    /** Whether the other recipe mode has anything. */
    public boolean hasOther() {
        // Looks only at index recipes and uses; loot displays and the info tab are not counted.
        if (focus.isEmpty()) return false;
        var index = Session.index();
        return mode == Mode.RECIPES ? !index.usesOf(focus).isEmpty() : !index.recipesFor(focus).isEmpty();
    }
}
