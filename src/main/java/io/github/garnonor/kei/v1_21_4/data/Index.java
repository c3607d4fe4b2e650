/*
 * Builds a one-shot snapshot of items and recipe cards, then answers "recipes for" and "uses of"
 * queries against it. build() runs a fixed sequence. It fills the item list from the creative tabs
 * and then from the item registry. It reads every recipe, sorted by id, through RecipeReader, and
 * appends the brewing, fuel, compost and growth cards. Last, link() fills the category, output,
 * input and catalyst maps. Queries key on ItemKey: a stack whose key carries a subtype also
 * matches cards stored under its bare item.
 */
package io.github.garnonor.kei.v1_21_4.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;

/**
 * Snapshot of everything KEI knows about the registries: the item list, every recipe
 * card, and the lookup maps for "recipes for", "uses of" and the category list.
 */
public final class Index {
    /**
     * Null only in the shared empty instance; build() always creates a real one.
     */
    public final Categories categories;
    /**
     * List order is the display order: creative tabs first, then registry items that no tab
     * showed.
     */
    public final List<Entry> entries = new ArrayList<>();
    public final List<Display> displays = new ArrayList<>();
    /** category → cards, sorted by category order; only categories that have cards. */
    public final Map<Category, List<Display>> byCategory = new LinkedHashMap<>();

    /**
     * Filled only by link(). A key may carry a subtype, so lookups try the exact key and then its
     * base.
     */
    private final Map<ItemKey, List<Display>> byOutput = new HashMap<>();
    private final Map<ItemKey, List<Display>> byInput = new HashMap<>();
    /**
     * Maps a station item to the categories that list it as a catalyst. A category appears at most
     * once per key.
     */
    private final Map<ItemKey, List<Category>> catalystOf = new HashMap<>();
    /**
     * Different stacks can share an ItemKey, because ItemKey looks at only some components.
     * putIfAbsent keeps the first such entry in list order.
     */
    private final Map<ItemKey, Entry> entryByKey = new HashMap<>();

    public int recipeCount;
    public long buildMillis;

    private Index(boolean real) {
        this.categories = real ? new Categories() : null;
    }

    /**
     * Shared by every caller of empty(). Its entries list stays empty, so isEmpty() is true for
     * it.
     */
    private static final Index EMPTY = new Index(false);

    public static Index empty() {
        return EMPTY;
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    /**
     * The order of steps matters. The items must exist before the readers get allItems, and link()
     * must come after the last card is added, or the lookup maps would miss cards.
     */
    public static Index build(Level level, Collection<RecipeHolder<?>> recipes, Consumer<String> warn) {
        long started = System.currentTimeMillis();
        Index idx = new Index(true);
        idx.buildItems(level);

        List<ItemStack> allItems = new ArrayList<>(idx.entries.size());
        for (Entry e : idx.entries) {
            allItems.add(e.stack);
        }

        RecipeReader reader = new RecipeReader(idx.categories, level, allItems);
        // deterministic order: by recipe id
        List<RecipeHolder<?>> sorted = new ArrayList<>(recipes);
        // Sorting by the id string makes the card order, and which recipe a catch skips, the same
        // on every build.
        sorted.sort(Comparator.comparing(h -> RecipeReader.id(h).toString()));
        int skipped = 0;
        for (RecipeHolder<?> holder : sorted) {
            // Throwable is caught so one broken recipe, even one that throws an Error, cannot
            // abort the whole index.
            try {
                reader.read(holder, idx.displays::add);
            } catch (Throwable t) {
                skipped++;
                // Only the first five failures are logged. The summary line still reports the
                // total skipped count.
                if (skipped <= 5) {
                    warn.accept("KEI: skipped recipe " + RecipeReader.id(holder) + ": " + t);
                }
            }
        }
        // Counts every recipe handed in, including skipped ones and special crafting recipes that
        // produce no card.
        idx.recipeCount = sorted.size();

        // Each extra source runs on its own, so a failure in brewing still lets fuels, compost and
        // growth run.
        safely(() -> Extras.brewing(idx.categories, level, allItems, idx.displays::add), warn, "brewing");
        safely(() -> Extras.fuels(idx.categories, level, allItems, idx.displays::add), warn, "fuels");
        safely(() -> Extras.compost(idx.categories, level, allItems, idx.displays::add), warn, "compost");
        safely(() -> idx.growth(allItems), warn, "growth");

        idx.link();
        idx.buildMillis = System.currentTimeMillis() - started;
        warn.accept("KEI: indexed " + idx.entries.size() + " items, " + idx.recipeCount
                + " recipes, " + idx.displays.size() + " cards in " + idx.buildMillis + " ms"
                + (skipped > 0 ? " (" + skipped + " recipes skipped)" : ""));
        return idx;
    }

    /**
     * Runs a task and turns any Throwable into a single warning naming the source.
     */
    private static void safely(Runnable task, Consumer<String> warn, String what) {
        try {
            task.run();
        } catch (Throwable t) {
            warn.accept("KEI: could not read " + what + ": " + t);
        }
    }

    // ── item list --------------------------------------------------------------------------

    private void buildItems(Level level) {
        FeatureFlagSet features = level.enabledFeatures();
        // Make sure the tab contents match the enabled features.
        try {
            // Failures are swallowed. The loop below then reads whatever the tabs already hold.
            CreativeModeTabs.tryRebuildTabContents(features, true, level.registryAccess());
        } catch (Throwable ignored) {
            // best effort; whatever the tabs hold is still useful
        }

        // Both maps are keyed by item plus all components and keep first-seen order. tabNames
        // collects every tab a stack appears in.
        Map<StackKey, StringBuilder> tabNames = new LinkedHashMap<>();
        Map<StackKey, ItemStack> stacks = new LinkedHashMap<>();
        Set<Item> seenItems = new HashSet<>();
        for (CreativeModeTab tab : CreativeModeTabs.allTabs()) {
            // Only CATEGORY tabs are read, so each stack's tab list names real tabs.
            if (tab.getType() != CreativeModeTab.Type.CATEGORY) {
                continue; // SEARCH and HOTBAR duplicate everything
            }
            String tabName;
            try {
                tabName = tab.getDisplayName().getString();
            } catch (RuntimeException e) {
                // A tab whose name cannot be read still contributes its items, with an empty name.
                tabName = "";
            }
            Collection<ItemStack> contents;
            try {
                contents = tab.getDisplayItems();
            } catch (RuntimeException e) {
                continue;
            }
            for (ItemStack stack : contents) {
                if (stack.isEmpty()) {
                    continue;
                }
                StackKey key = new StackKey(stack);
                // The first occurrence stores a count-1 copy. Later tabs append their name, so a
                // stack shown in tabs A and B gets "A\nB".
                if (!stacks.containsKey(key)) {
                    stacks.put(key, stack.copyWithCount(1));
                    tabNames.put(key, new StringBuilder(tabName));
                    // Tracked per Item, not per stack: if any variant of an item appears in a tab,
                    // the registry pass skips that item entirely.
                    seenItems.add(stack.getItem());
                } else {
                    tabNames.get(key).append('\n').append(tabName);
                }
            }
        }

        // Items not shown in any tab are still listed, with no tab name.
        for (Item item : BuiltInRegistries.ITEM) {
            // Registry pass: adds the bare default stack of each enabled, non-air item that no tab
            // showed.
            if (item == Items.AIR || seenItems.contains(item)) {
                continue;
            }
            try {
                if (!item.isEnabled(features)) {
                    continue;
                }
                ItemStack stack = new ItemStack(item);
                if (!stack.isEmpty()) {
                    StackKey key = new StackKey(stack);
                    stacks.put(key, stack);
                    tabNames.put(key, new StringBuilder());
                }
            } catch (RuntimeException ignored) {
            }
        }

        // order++ is evaluated before the Entry constructor runs, so an entry that throws still
        // uses up its number and leaves a gap.
        int order = 0;
        for (Map.Entry<StackKey, ItemStack> e : stacks.entrySet()) {
            try {
                Entry entry = new Entry(e.getValue(), order++, tabNames.get(e.getKey()).toString());
                entries.add(entry);
                entryByKey.putIfAbsent(entry.key, entry);
            } catch (RuntimeException ignored) {
            }
        }
    }

    /**
     * Creates one growth card per item whose block Plants recognises, with the item as the only
     * input and the Plants.Info attached as extra.
     */
    private void growth(List<ItemStack> allItems) {
        for (ItemStack stack : allItems) {
            Plants.Info info = Plants.of(stack);
            if (info == null) {
                continue;
            }
            Display d = new Display(categories.growth, Category.Kind.GROWTH, null, 172, 44);
            d.input(0, 13, List.of(stack));
            d.extra = info;
            displays.add(d);
        }
    }

    // ── lookup maps --------------------------------------------------------------------------

    private void link() {
        // byCategory with a stable bucket order (categories with cards only)
        List<Category> all = new ArrayList<>();
        // Collects the distinct categories in first-seen order. The sort is stable, so categories
        // with equal order keep that order.
        Set<Category> seen = new HashSet<>();
        for (Display d : displays) {
            if (seen.add(d.category)) {
                all.add(d.category);
            }
        }
        all.sort(Comparator.comparingInt(c -> c.order));
        for (Category c : all) {
            byCategory.put(c, new ArrayList<>());
        }

        for (Display d : displays) {
            // Never null here, because every card's category was added to byCategory just above.
            byCategory.get(d.category).add(d);
            for (ItemKey key : d.outputKeys()) {
                byOutput.computeIfAbsent(key, k -> new ArrayList<>()).add(d);
            }
            for (ItemKey key : d.inputKeys()) {
                byInput.computeIfAbsent(key, k -> new ArrayList<>()).add(d);
            }
        }

        // Only categories that have cards register their catalysts.
        for (Category c : all) {
            for (ItemStack catalyst : c.catalysts) {
                List<Category> list = catalystOf.computeIfAbsent(ItemKey.of(catalyst), k -> new ArrayList<>());
                // Several catalyst stacks can map to one ItemKey; this check keeps each category
                // once per key.
                if (!list.contains(c)) {
                    list.add(c);
                }
            }
        }
    }

    // ── public queries ----------------------------------------------------------------------

    public Entry entry(ItemStack stack) {
        // Tries the exact key, including any subtype, then falls back to the bare item's entry;
        // returns null if neither exists.
        ItemKey key = ItemKey.of(stack);
        Entry entry = entryByKey.get(key);
        if (entry != null) {
            return entry;
        }
        // a component-bearing stack that is not in the item list - fall back to the bare item
        return entryByKey.get(key.base());
    }

    /** Cards whose outputs include this stack (exact components first, then bare item). */
    public List<Display> recipesFor(ItemStack stack) {
        return lookup(byOutput, stack);
    }

    /** Cards of categories this item is a station for, plus cards that take it as input. */
    public List<Display> usesOf(ItemStack stack) {
        // The LinkedHashSet removes cards found twice. It keeps station-category cards first, then
        // cards that take the stack as input.
        Set<Display> out = new LinkedHashSet<>();
        ItemKey key = ItemKey.of(stack);
        List<Category> stations = new ArrayList<>(catalystOf.getOrDefault(key, List.of()));
        // A stack with a subtype, such as a specific potion, also counts as a station wherever its
        // bare item does.
        if (key.hasSubtype()) {
            stations.addAll(catalystOf.getOrDefault(key.base(), List.of()));
        }
        for (Category c : stations) {
            out.addAll(byCategory.getOrDefault(c, List.of()));
        }
        out.addAll(lookup(byInput, stack));
        return new ArrayList<>(out);
    }

    /**
     * Without a subtype, returns the map's own stored list (or an empty immutable list) directly.
     * With one, it merges the exact and base lists.
     */
    private static List<Display> lookup(Map<ItemKey, List<Display>> map, ItemStack stack) {
        ItemKey key = ItemKey.of(stack);
        List<Display> exact = map.getOrDefault(key, List.of());
        if (!key.hasSubtype()) {
            return exact;
        }
        // Deduplicates by identity: a card filed under both the exact key and the base key is
        // returned once, at its exact-key position.
        Map<Display, Boolean> seen = new IdentityHashMap<>();
        List<Display> result = new ArrayList<>();
        for (Display d : exact) {
            if (seen.put(d, Boolean.TRUE) == null) {
                result.add(d);
            }
        }
        for (Display d : map.getOrDefault(key.base(), List.of())) {
            if (seen.put(d, Boolean.TRUE) == null) {
                result.add(d);
            }
        }
        return result;
    }

    /** true if the stack has at least one recipe. */
    public boolean hasRecipes(ItemStack stack) {
        return !recipesFor(stack).isEmpty();
    }

    /**
     * Identity for the item list: same item and the same full component set. The hash is computed
     * once and agrees with equals.
     */
    private static final class StackKey {
        private final ItemStack stack;
        private final int hash;

        StackKey(ItemStack stack) {
            this.stack = stack;
            this.hash = ItemStack.hashItemAndComponents(stack);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof StackKey other && ItemStack.isSameItemSameComponents(this.stack, other.stack);
        }

        @Override
        public int hashCode() {
            return hash;
        }
    }
}
