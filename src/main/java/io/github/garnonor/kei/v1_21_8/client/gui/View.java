/*
 * Holds one navigable screen state: a focus stack and a mode, resolved against Session.index()
 * into category tabs plus a selected tab and page. The factories build at once; build() gathers
 * displays for the mode, appends loot drops, removes hidden categories, resolves growth panels,
 * then groups the rest into tabs by category. The session generation recorded at build time lets
 * refreshIfStale() rebuild after the index changes while keeping the selected category.
 */
package io.github.garnonor.kei.v1_21_8.client.gui;

import io.github.garnonor.kei.v1_21_8.client.Session;
import io.github.garnonor.kei.v1_21_8.client.logic.Loot;
import io.github.garnonor.kei.v1_21_8.data.Category;
import io.github.garnonor.kei.v1_21_8.data.Display;
import io.github.garnonor.kei.v1_21_8.data.Index;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.ItemStack;

/**
 * The navigable state: what is focused, what mode we are in, the built tabs and the page.
 */
public final class View {

    public enum Mode {
        RECIPES, USES, CATEGORY
    }

    public final ItemStack focus;
    public final Mode mode;
    /** Only for {@link Mode#CATEGORY}. */
    public final Category only;

    public final List<Tab> tabs = new ArrayList<>();
    public int tab;
    public int page;

    /**
     * Session generation seen at the last build; a mismatch with Session.generation() marks the
     * tabs as stale.
     */
    private int generation;

    private View(ItemStack focus, Mode mode, Category only) {
        this.focus = focus;
        this.mode = mode;
        this.only = only;
    }

    public static View of(ItemStack stack, Mode mode) {
        // The focus is normalised to a count of one, so a stack of 64 and a single item open the
        // same view.
        View view = new View(stack.copyWithCount(1), mode, null);
        view.build();
        return view;
    }

    public static View category(Category category) {
        View view = new View(ItemStack.EMPTY, Mode.CATEGORY, category);
        view.build();
        return view;
    }

    /** Swap directions for the same stack. */
    public View flipped() {
        return of(focus, mode == Mode.RECIPES ? Mode.USES : Mode.RECIPES);
    }

    public void refreshIfStale() {
        // The selected category is captured before rebuilding because the same tab index may point
        // at a different category afterwards; the index is clamped in case it is out of range.
        if (generation != Session.generation()) {
            Category selected = tabs.isEmpty()
                    ? null
                    : tabs.get(Math.min(tab, tabs.size() - 1)).category;
            build();
            // Matched by category id. If no tab matches, tab keeps the value build() clamped it
            // to, and with duplicate ids the last match wins.
            for (int i = 0; i < tabs.size(); i++) {
                if (selected != null && tabs.get(i).category.id.equals(selected.id)) {
                    tab = i;
                }
            }
        }
    }

    /** Resolve the tabs against the current index. */
    public void build() {
        generation = Session.generation();
        tabs.clear();

        Index index = Session.index();
        // Without categories the view is left with no tabs, and tab keeps its old value because
        // the clamp at the end is skipped.
        if (index.categories == null) {
            return;
        }
        List<Display> found = switch (mode) {
            case RECIPES -> new ArrayList<>(index.recipesFor(focus));
            case USES -> new ArrayList<>(index.usesOf(focus));
            case CATEGORY -> new ArrayList<>(index.byCategory.getOrDefault(only, List.of()));
        };

        // Drops come from the client-side loot lookup and are appended here rather than stored in Index.
        boolean drops = Session.prefs().drops;
        // Category views get no loot displays even with drops enabled, but ensureIndexed() still
        // runs whenever the preference is on.
        if (mode != Mode.CATEGORY && drops) {
            found.addAll(mode == Mode.RECIPES ? Loot.droppedBy(focus) : Loot.drops(focus));
        }
        if (drops) {
            Loot.ensureIndexed();
        }

        // Hidden categories are filtered here rather than removed from Index.
        java.util.List<String> hidden = Session.prefs().hiddenCategories;
        if (!hidden.isEmpty()) {
            found.removeIf(d -> hidden.contains(d.category.id.toString()));
        }

        // Resolve growth panels against the harvest table before anything groups them.
        for (int i = 0; i < found.size(); i++) {
            // GROWTH displays are replaced in place, so the harvest-resolved version is the one
            // that lands in its tab.
            if (found.get(i).layout == Category.Kind.GROWTH) {
                found.set(i, Loot.withHarvest(found.get(i)));
            }
        }

        // LinkedHashMap keeps first-seen order and the sort on order is stable, so equal orders
        // keep it. Example: displays from A (order 5), B (order 1), C (order 5) in that sequence
        // give tabs B, A, C.
        Map<Category, List<Display>> byCategory = new LinkedHashMap<>();
        for (Display d : found) {
            byCategory.computeIfAbsent(d.category, k -> new ArrayList<>()).add(d);
        }
        List<Category> order = new ArrayList<>(byCategory.keySet());
        order.sort(Comparator.comparingInt(c -> c.order));
        for (Category category : order) {
            tabs.add(new Tab(category, byCategory.get(category)));
        }

        // The info tab goes after all sorted tabs. Category views never get one.
        if (mode != Mode.CATEGORY && !focus.isEmpty()
                && !hidden.contains(index.categories.info.id.toString())) {
            tabs.add(new Tab(index.categories.info, List.of(InfoCard.display(index, focus))));
        }
        // Clamps the selected tab into range; with no tabs it becomes 0, which current() treats as
        // empty.
        tab = Math.max(0, Math.min(tab, tabs.size() - 1));
    }

    public Tab current() {
        // Clamped again because tab is a public field and may be set out of range between builds.
        return tabs.isEmpty() ? null : tabs.get(Math.max(0, Math.min(tab, tabs.size() - 1)));
    }

    /**
     * Only the index is consulted, so loot drops do not count. Category views have an empty focus
     * and return false.
     */
    public boolean hasOther() {
        if (focus.isEmpty()) {
            return false;
        }
        Index index = Session.index();
        return mode == Mode.RECIPES ? !index.usesOf(focus).isEmpty() : !index.recipesFor(focus).isEmpty();
    }

    public record Tab(Category category, List<Display> displays) {
    }
}
