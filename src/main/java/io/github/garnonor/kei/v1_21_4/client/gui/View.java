/*
 * Each factory creates a view and calls build, which asks Session.index() for displays matching
 * the mode, adds loot entries when the drops preference is on, removes hidden categories, and
 * groups the rest into tabs sorted by category order, with an information tab last for item modes.
 * The view records Session.generation() when built; refreshIfStale rebuilds once that changes and
 * reselects the previous category. Because tab is public, build and current both clamp it.
 */
package io.github.garnonor.kei.v1_21_4.client.gui;

import io.github.garnonor.kei.v1_21_4.client.Session;
import io.github.garnonor.kei.v1_21_4.client.logic.Loot;
import io.github.garnonor.kei.v1_21_4.data.Category;
import io.github.garnonor.kei.v1_21_4.data.Display;
import io.github.garnonor.kei.v1_21_4.data.Index;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.ItemStack;

//The discrete position of one browse or recipe screen: the focused stack, the
//mode, the tabs built for the current generation, the page, and (for category
//mode) the category itself. Rebuilding against a newer index keeps the position
//instead of snapping back to page one.
public final class View {
    public enum Mode { RECIPES, USES, CATEGORY }

    public record Tab(Category category, List<Display> displays) {}

    public final ItemStack focus;
    public final Mode mode;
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

    public static View of(ItemStack focus, Mode mode) {
        // The focus is a one-count copy, so later changes to the caller's stack or its count do
        // not reach the view.
        View view = new View(focus.copyWithCount(1), mode, null);
        view.build();
        return view;
    }

    public static View category(Category category) {
        // With an empty focus, build skips both the loot lookups and the information tab.
        View view = new View(ItemStack.EMPTY, Mode.CATEGORY, category);
        view.build();
        return view;
    }

    public View flipped() {
        // Any mode other than RECIPES, CATEGORY included, flips to RECIPES.
        return of(focus, mode == Mode.RECIPES ? Mode.USES : Mode.RECIPES);
    }

    public void refreshIfStale() {
        if (this.generation != Session.generation()) {
            // The selection must be read before build clears tabs. It is matched afterwards by id,
            // not by object, and if that category is gone the clamped tab from build stands; page
            // is left unchanged.
            Category selected = this.tabs.isEmpty() ? null : this.tabs.get(Math.min(this.tab, this.tabs.size() - 1)).category;
            build();
            for (int i = 0; i < this.tabs.size(); i++) {
                if (selected != null && this.tabs.get(i).category.id.equals(selected.id)) this.tab = i;
            }
        }
    }

    public void build() {
        this.generation = Session.generation();
        this.tabs.clear();
        Index index = Session.index();
        // Without categories the view keeps no tabs and current returns null.
        if (index.categories == null) return;
        List<Display> found = switch (this.mode) {
            case RECIPES -> new ArrayList<>(index.recipesFor(this.focus));
            case USES -> new ArrayList<>(index.usesOf(this.focus));
            case CATEGORY -> new ArrayList<>(index.byCategory.getOrDefault(this.only, List.of()));
        };
        boolean drops = Session.prefs().drops;
        if (this.mode != Mode.CATEGORY && drops) {
            // RECIPES takes Loot.droppedBy and USES takes Loot.drops of the focus; category views
            // add no loot entries.
            found.addAll(this.mode == Mode.RECIPES ? Loot.droppedBy(this.focus) : Loot.drops(this.focus));
        }
        // Runs whenever drops are on, category mode included.
        if (drops) Loot.ensureIndexed();
        List<String> hidden = Session.prefs().hiddenCategories;
        if (!hidden.isEmpty()) found.removeIf(d -> hidden.contains(d.category.id.toString()));
        for (int i = 0; i < found.size(); i++) {
            if (found.get(i).layout == Category.Kind.GROWTH) found.set(i, Loot.withHarvest(found.get(i)));
        }
        Map<Category, List<Display>> byCategory = new LinkedHashMap<>();
        // The LinkedHashMap keeps first-seen order and List.sort is stable, so categories with
        // equal order keep the order of their first display.
        for (Display d : found) byCategory.computeIfAbsent(d.category, c -> new ArrayList<>()).add(d);
        List<Category> order = new ArrayList<>(byCategory.keySet());
        order.sort(Comparator.comparingInt(c -> c.order));
        for (Category category : order) this.tabs.add(new Tab(category, byCategory.get(category)));
        //Information entries trail as a tab of their own, never mixed into a
        //category's layout.
        if (this.mode != Mode.CATEGORY && !this.focus.isEmpty() && !hidden.contains(index.categories.info.id.toString())) {
            this.tabs.add(new Tab(index.categories.info, java.util.List.of(
                io.github.garnonor.kei.v1_21_4.client.gui.InfoCard.display(index, this.focus))));
        }
        // With no tabs the upper bound is -1 and max lifts it to 0; a tab of 5 over three tabs
        // becomes 2.
        this.tab = Math.max(0, Math.min(this.tab, this.tabs.size() - 1));
    }

    public Tab current() {
        return this.tabs.isEmpty() ? null : this.tabs.get(Math.max(0, Math.min(this.tab, this.tabs.size() - 1)));
    }

    //Whether the other direction has anything to flip to.
    public boolean hasOther() {
        if (this.focus.isEmpty()) return false;
        Index index = Session.index();
        // Only the index is consulted, so loot entries and the information tab do not count here.
        return this.mode == Mode.RECIPES
            ? !index.usesOf(this.focus).isEmpty()
            : !index.recipesFor(this.focus).isEmpty();
    }
}
