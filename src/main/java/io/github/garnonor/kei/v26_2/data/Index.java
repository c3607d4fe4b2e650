/*
 * Builds a lookup index of one level's items and recipe cards. It first collects an ordered item
 * list from the creative tabs plus any other enabled registered items. It then reads every recipe
 * into cards with RecipeReader, adds brewing, fuel, compost and growth cards, and finally fills
 * reverse maps from item keys to the cards that output or take them and to the categories they are
 * catalysts for. Item entries must exist before recipes are read, because recipes resolve tags
 * against that list, and link must run last because it reads the finished card list once. Lookups
 * try the exact ItemKey subtype first and then the plain item.
 */
package io.github.garnonor.kei.v26_2.data;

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
 * The whole world's recipes, laid out for lookup: every displayable card, with the categories they belong to, and two
 * reverse lists keyed by item so recipe/uses queries are a map lookup.
 */
public final class Index {

    /**
     * Null only in the shared empty index; build always creates a real one.
     */
    public final Categories categories;
    /**
     * One entry per distinct item-and-components stack, in creative-tab order first and then
     * registry order for items on no tab.
     */
    public final List<Entry> entries = new ArrayList<>();

    public final List<Display> displays = new ArrayList<>();
    /**
     * Filled by link with only the categories that have at least one card, iterated in ascending
     * Category.order.
     */
    public final Map<Category, List<Display>> byCategory = new LinkedHashMap<>();

    private final Map<ItemKey, List<Display>> byOutput = new HashMap<>();
    private final Map<ItemKey, List<Display>> byInput = new HashMap<>();
    /**
     * Maps a catalyst item to the categories it serves, with each category at most once per list.
     */
    private final Map<ItemKey, List<Category>> catalystOf = new HashMap<>();
    /**
     * Several stacks can share one ItemKey when they differ only in components outside its subtype
     * set, so the first entry built for a key wins.
     */
    private final Map<ItemKey, Entry> entryByKey = new HashMap<>();

    /**
     * Counts every recipe holder passed in, including ones that were skipped on error or produced
     * no card.
     */
    public int recipeCount;
    public long buildMillis;

    private Index(boolean real) {
        this.categories = real ? new Categories() : null;
    }

    /**
     * Shared by every caller of empty(); it has no categories and no entries, so isEmpty returns
     * true.
     */
    private static final Index EMPTY = new Index(false);

    public static Index empty() {
        return EMPTY;
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    /** Builds the whole index against one level's data. */
    public static Index build(Level level, Collection<RecipeHolder<?>> allRecipes, Consumer<String> log) {
        long started = System.currentTimeMillis();
        Index index = new Index(true);
        index.buildItems(level);

        // the whole item list is the universe recipes resolve tags against
        List<ItemStack> allItems = new ArrayList<>(index.entries.size());
        for (Entry e : index.entries) allItems.add(e.stack);
        RecipeReader reader = new RecipeReader(index.categories, level, allItems);

        // sort by id so the order is the same every run
        List<RecipeHolder<?>> sorted = new ArrayList<>(allRecipes);
        // Sorting by the id's string form makes the order of recipe cards in displays, and so in
        // every lookup list, the same on every run.
        sorted.sort(Comparator.comparing(h -> RecipeReader.id(h).toString()));
        int skipped = 0;
        for (RecipeHolder<?> holder : sorted) {
            try {
                reader.read(holder, index.displays::add);
            } catch (Throwable t) { // one odd recipe must not cost the whole index
                skipped++;
                if (skipped <= 5) log.accept("KEI: skipped recipe " + RecipeReader.id(holder) + ": " + t);
            }
        }
        index.recipeCount = sorted.size();

        // Each extra source runs in its own guard, so one that throws leaves the others and the
        // recipe cards in place. Their cards follow all recipe cards in displays.
        safely(() -> Extras.brewing(index.categories, level, allItems, index.displays::add), log, "brewing");
        safely(() -> Extras.fuels(index.categories, level, allItems, index.displays::add), log, "fuels");
        safely(() -> Extras.compost(index.categories, level, allItems, index.displays::add), log, "compost");
        safely(() -> index.growth(allItems), log, "growth");

        // Must run after every card has been added, because the reverse maps are built from
        // displays in a single pass.
        index.link();
        index.buildMillis = System.currentTimeMillis() - started;
        log.accept("KEI: indexed " + index.entries.size() + " items, " + index.recipeCount + " recipes, "
                + index.displays.size() + " cards in " + index.buildMillis + " ms"
                + (skipped > 0 ? " (" + skipped + " recipes skipped)" : ""));
        return index;
    }

    /**
     * Runs one optional step and turns any Throwable into a single log line naming that step.
     */
    private static void safely(Runnable task, Consumer<String> log, String what) {
        try {
            task.run();
        } catch (Throwable t) {
            log.accept("KEI: could not read " + what + ": " + t);
        }
    }

    // ------------------------------------------------------------------ items

    private void buildItems(Level level) {
        // Rebuilding the tabs with this level's feature flags and registries makes getDisplayItems
        // reflect this world. If the rebuild fails, the tabs are read with whatever contents they
        // already hold.
        FeatureFlagSet flags = level.enabledFeatures();
        try {
            CreativeModeTabs.tryRebuildTabContents(flags, true, level.registryAccess());
        } catch (Throwable ignored) {}

        // the creative tabs are the item list, in the order a player sees them
        Map<StackKey, StringBuilder> tabText = new LinkedHashMap<>();
        Map<StackKey, ItemStack> tabItems = new LinkedHashMap<>();
        Set<Item> covered = new HashSet<>();
        for (CreativeModeTab tab : CreativeModeTabs.allTabs()) {
            // Only category tabs are read, so tabs of any other type add no entries or names.
            if (tab.getType() != CreativeModeTab.Type.CATEGORY) continue;
            String name;
            try {
                name = tab.getDisplayName().getString();
            } catch (RuntimeException e) {
                name = "";
            }
            Collection<ItemStack> display;
            try {
                display = tab.getDisplayItems();
            } catch (RuntimeException e) {
                continue;
            }
            for (ItemStack stack : display) {
                if (stack.isEmpty()) continue;
                // StackKey compares item and components, so two variants of one item stay separate
                // entries while repeats across tabs merge.
                StackKey key = new StackKey(stack);
                if (!tabItems.containsKey(key)) {
                    tabItems.put(key, stack.copyWithCount(1));
                    tabText.put(key, new StringBuilder(name));
                    // Marks the whole item as covered, so an item with any variant on a tab gets
                    // no extra default-stack entry from the registry pass.
                    covered.add(stack.getItem());
                } else {
                    tabText.get(key).append('\n').append(name);
                }
            }
        }

        // whatever is registered but on no creative tab still exists, so it still gets a card
        for (Item item : BuiltInRegistries.ITEM) {
            if (item == Items.AIR || covered.contains(item)) continue;
            try {
                if (!item.isEnabled(flags)) continue;
                ItemStack stack = new ItemStack(item);
                if (stack.isEmpty()) continue;
                StackKey key = new StackKey(stack);
                tabItems.put(key, stack);
                tabText.put(key, new StringBuilder());
            } catch (RuntimeException ignored) {}
        }

        // order is taken before the Entry is constructed, so an entry that throws still uses up
        // its number.
        int order = 0;
        for (Map.Entry<StackKey, ItemStack> e : tabItems.entrySet()) {
            try {
                Entry entry = new Entry(e.getValue(), order++, tabText.get(e.getKey()).toString());
                entries.add(entry);
                entryByKey.putIfAbsent(entry.key, entry);
            } catch (RuntimeException ignored) {}
        }
    }

    /**
     * Adds one growth card for each item whose block Plants recognises, with the item as the only
     * input and the plant info attached as the card's extra data.
     */
    private void growth(List<ItemStack> allItems) {
        for (ItemStack stack : allItems) {
            Plants.Info info = Plants.of(stack);
            if (info == null) continue;
            Display d = new Display(categories.growth, Category.Kind.GROWTH, null, 172, 44);
            d.input(0, 13, List.of(stack));
            d.extra = info;
            displays.add(d);
        }
    }

    // ------------------------------------------------------------------ lists

    private void link() {
        // Categories are first gathered in first-seen order and then sorted. Because List.sort is
        // stable, categories with equal order keep their first-seen order.
        List<Category> known = new ArrayList<>();
        Set<Category> seen = new HashSet<>();
        for (Display d : displays) if (seen.add(d.category)) known.add(d.category);
        known.sort(Comparator.comparingInt(c -> c.order));
        for (Category c : known) byCategory.put(c, new ArrayList<>());

        for (Display d : displays) {
            byCategory.get(d.category).add(d);
            for (ItemKey out : d.outputKeys()) {
                byOutput.computeIfAbsent(out, k -> new ArrayList<>()).add(d);
            }
            for (ItemKey in : d.inputKeys()) {
                byInput.computeIfAbsent(in, k -> new ArrayList<>()).add(d);
            }
        }
        for (Category c : known) {
            for (ItemStack catalyst : c.catalysts) {
                List<Category> list = catalystOf.computeIfAbsent(ItemKey.of(catalyst), k -> new ArrayList<>());
                // The contains check keeps a category listed only once, even if it names the same
                // catalyst item twice.
                if (!list.contains(c)) list.add(c);
            }
        }
    }

    /**
     * Looks up the exact subtype first and then falls back to the plain item, so a variant with no
     * entry of its own resolves to its base item's entry. Returns null if neither key is present.
     */
    public Entry entry(ItemStack stack) {
        ItemKey key = ItemKey.of(stack);
        Entry e = entryByKey.get(key);
        if (e != null) return e;
        return entryByKey.get(key.base());
    }

    /** Cards you look at to craft this. */
    public List<Display> recipesFor(ItemStack stack) {
        return lookup(byOutput, stack);
    }

    /** Cards you look at to spend this. */
    public List<Display> usesOf(ItemStack stack) {
        // Cards from categories whose catalyst is this item come first, then cards that take the
        // item as an input. The linked set drops cards that match both ways while keeping their
        // first position.
        Set<Display> result = new LinkedHashSet<>();
        ItemKey key = ItemKey.of(stack);
        List<Category> stations = new ArrayList<>(catalystOf.getOrDefault(key, List.of()));
        // A variant also counts as a catalyst wherever its plain item does.
        if (key.hasSubtype()) stations.addAll(catalystOf.getOrDefault(key.base(), List.of()));
        for (Category c : stations) {
            result.addAll(byCategory.getOrDefault(c, List.of()));
        }
        result.addAll(lookup(byInput, stack));
        return new ArrayList<>(result);
    }

    /**
     * For a plain item this returns the map's own stored list, not a copy. For a variant it merges
     * exact-subtype cards and then plain-item cards, dropping repeats by identity.
     */
    private static List<Display> lookup(Map<ItemKey, List<Display>> map, ItemStack stack) {
        ItemKey key = ItemKey.of(stack);
        List<Display> exact = map.getOrDefault(key, List.of());
        if (!key.hasSubtype()) return exact;
        Map<Display, Boolean> seen = new IdentityHashMap<>();
        List<Display> out = new ArrayList<>();
        for (Display d : exact) if (seen.put(d, true) == null) out.add(d);
        for (Display d : map.getOrDefault(key.base(), List.of())) {
            if (seen.put(d, true) == null) out.add(d);
        }
        return out;
    }

    public boolean hasRecipes(ItemStack stack) {
        return !recipesFor(stack).isEmpty();
    }

    /**
     * The hash is computed once when the key is made, so the stack it holds must not have its item
     * or components changed while the key is in a map.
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
            return o instanceof StackKey s && ItemStack.isSameItemSameComponents(stack, s.stack);
        }

        @Override
        public int hashCode() {
            return hash;
        }
    }
}
