/*
 * Builds a searchable index of items and recipe cards for one level, then answers per-item
 * lookups. build gathers item entries from creative tabs and the item registry, and turns each
 * recipe into Display cards through RecipeReader. It then adds brewing, fuel, compost and growth
 * cards, and finally calls link, which groups cards by category and fills the output, input and
 * catalyst maps. The query methods only read those maps, so they give results only after link has
 * run. The shared EMPTY index has null categories and empty maps. Keys with a subtype match exact
 * data first and then fall back to their base item.
 */
package io.github.garnonor.kei.v1_21_11.data;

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

/** Index of items and recipes. */
public final class Index {

    /**
     * Null only in the EMPTY index; build creates a real instance that RecipeReader and the Extras
     * readers draw their categories from.
     */
    public final Categories categories;
    /**
     * One entry per distinct stack: creative-tab stacks in first-seen order, then registry-only
     * items, each numbered by its position.
     */
    public final List<Entry> entries = new ArrayList<>();
    public final List<Display> displays = new ArrayList<>();
    /** Ordered category → displays. */
    public final Map<Category, List<Display>> byCategory = new LinkedHashMap<>();

    /**
     * Filled only by link, keyed by each card's output keys; lists keep the order in which cards
     * were added to displays.
     */
    private final Map<ItemKey, List<Display>> byOutput = new HashMap<>();
    private final Map<ItemKey, List<Display>> byInput = new HashMap<>();
    /**
     * Maps a station item to the categories that list it as a catalyst, with no category repeated
     * for one key.
     */
    private final Map<ItemKey, List<Category>> catalystOf = new HashMap<>();
    /** First entry per item key. */
    private final Map<ItemKey, Entry> entryByKey = new HashMap<>();

    /**
     * Counts every sorted recipe holder, including ones that threw or produced no card.
     */
    public int recipeCount;
    public long buildMillis;

    /**
     * Only the EMPTY placeholder passes false, so only it lacks a Categories instance.
     */
    private Index(boolean real) {
        this.categories = real ? new Categories() : null;
    }

    private static final Index EMPTY = new Index(false);

    public static Index empty() {
        return EMPTY;
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    // ---------------------------------------------------------------- build

    public static Index build(Level level, Collection<RecipeHolder<?>> recipes, Consumer<String> log) {
        // Wall-clock start time, used to report buildMillis after linking.
        long start = System.currentTimeMillis();
        Index index = new Index(true);
        index.buildItems(level);

        List<ItemStack> allItems = new ArrayList<>(index.entries.size());
        for (Entry e : index.entries) allItems.add(e.stack);

        RecipeReader reader = new RecipeReader(index.categories, level, allItems);

        // Sorted by id so the index is built in a deterministic order.
        List<RecipeHolder<?>> sorted = new ArrayList<>(recipes);
        // Sorting by the id's string form gives the same card order, and so the same category and
        // lookup order, on every build.
        sorted.sort(Comparator.comparing(r -> RecipeReader.id(r).toString()));

        int failed = 0;
        for (RecipeHolder<?> holder : sorted) {
            try {
                // A holder may add several cards, one card, or none (special crafting recipes are
                // dropped by the reader).
                reader.read(holder, index.displays::add);
            } catch (Throwable t) {
                // One bad recipe must never cost us the rest of the index.
                if (++failed <= 5) {
                    log.accept("KEI: skipped recipe " + RecipeReader.id(holder) + ": " + t);
                }
            }
        }
        // Set after the loop, so failed holders are still counted.
        index.recipeCount = sorted.size();

        // Each extra source runs in its own guard, so a failure in brewing still lets fuels,
        // compost and growth cards be added.
        safely(() -> Extras.brewing(index.categories, level, allItems, index.displays::add), log, "brewing");
        safely(() -> Extras.fuels(index.categories, level, allItems, index.displays::add), log, "fuels");
        safely(() -> Extras.compost(index.categories, level, allItems, index.displays::add), log, "compost");
        safely(() -> index.growth(allItems), log, "growth");

        // Must run after every card is in displays, because link walks the list once and later
        // additions would be missing from all maps.
        index.link();
        index.buildMillis = System.currentTimeMillis() - start;
        log.accept("KEI: indexed " + index.entries.size() + " items, " + index.recipeCount
                + " recipes, " + index.displays.size() + " cards in " + index.buildMillis + " ms"
                + (failed > 0 ? " (" + failed + " recipes skipped)" : ""));
        return index;
    }

    /**
     * Catches Throwable so that errors, not only exceptions, are logged and swallowed.
     */
    private static void safely(Runnable task, Consumer<String> log, String what) {
        try {
            task.run();
        } catch (Throwable t) {
            log.accept("KEI: could not read " + what + ": " + t);
        }
    }

    /**
     * Items come from creative tabs first (which is what gives each one a real
     * tab name) and are back-filled from the registry, so enabled items missing
     * from the creative tabs are indexed too.
     */
    private void buildItems(Level level) {
        FeatureFlagSet flags = level.enabledFeatures();
        try {
            // A failed rebuild is ignored; the tabs are then read with whatever contents they
            // already hold.
            CreativeModeTabs.tryRebuildTabContents(flags, true, level.registryAccess());
        } catch (Throwable ignored) {
        }

        // Linked maps keep first-seen order, which becomes the entries order and each entry's
        // order number.
        Map<StackKey, StringBuilder> tabNames = new LinkedHashMap<>();
        Map<StackKey, ItemStack> stacks = new LinkedHashMap<>();
        // Tracks items, not stacks, so the registry pass skips an item if any variant of it
        // appeared in a tab.
        Set<Item> seenItems = new HashSet<>();

        for (CreativeModeTab tab : CreativeModeTabs.allTabs()) {
            // Only CATEGORY tabs are read; other tab types never contribute stacks or names.
            if (tab.getType() != CreativeModeTab.Type.CATEGORY) continue;
            String tabName;
            try {
                tabName = tab.getDisplayName().getString();
            } catch (RuntimeException ignored) {
                // A tab whose name cannot be read still contributes its items, under an empty
                // name.
                tabName = "";
            }
            Collection<ItemStack> contents;
            try {
                contents = tab.getDisplayItems();
            } catch (RuntimeException ignored) {
                continue;
            }
            for (ItemStack stack : contents) {
                if (stack.isEmpty()) continue;
                StackKey key = new StackKey(stack);
                if (!stacks.containsKey(key)) {
                    // Stored with count 1; StackKey ignores count, so stacks that differ only in
                    // count merge.
                    stacks.put(key, stack.copyWithCount(1));
                    tabNames.put(key, new StringBuilder(tabName));
                    seenItems.add(stack.getItem());
                } else {
                    // A stack found in a second tab gets its name appended after a newline, so
                    // tabs "A" then "B" give "A\nB".
                    tabNames.get(key).append('\n').append(tabName);
                }
            }
        }

        // Registry pass: enabled items that no creative tab surfaced.
        for (Item item : BuiltInRegistries.ITEM) {
            // Air and items already surfaced by a tab are skipped before any flag check.
            if (item == Items.AIR || seenItems.contains(item)) continue;
            try {
                if (!item.isEnabled(flags)) continue;
                ItemStack stack = new ItemStack(item);
                if (stack.isEmpty()) continue;
                StackKey key = new StackKey(stack);
                // Registry-only items get an empty tab name.
                stacks.put(key, stack);
                tabNames.put(key, new StringBuilder());
            } catch (RuntimeException ignored) {
            }
        }

        int order = 0;
        for (Map.Entry<StackKey, ItemStack> e : stacks.entrySet()) {
            try {
                Entry entry = new Entry(e.getValue(), order++, tabNames.get(e.getKey()).toString());
                entries.add(entry);
                // Different stacks can share an ItemKey when they differ only in components
                // outside ItemKey's subtype list; the first one keeps the key.
                entryByKey.putIfAbsent(entry.key, entry);
            } catch (RuntimeException ignored) {
            }
        }
    }

    /** One Growth card per known plant. */
    private void growth(List<ItemStack> allItems) {
        // Every indexed stack is tested; Plants.of returns null for non-block items and blocks
        // with no known growth data.
        for (ItemStack stack : allItems) {
            Plants.Info plant = Plants.of(stack);
            if (plant == null) continue;
            // One card per stack whose only input is the plant item itself, with its Plants.Info
            // attached as extra.
            Display d = new Display(categories.growth, Category.Kind.GROWTH, null, 172, 44);
            d.input(0, 13, List.of(stack));
            d.extra = plant;
            displays.add(d);
        }
    }

    /** Orders the used categories and builds every lookup map. */
    private void link() {
        // Only categories that have at least one card are collected, in first-appearance order.
        List<Category> all = new ArrayList<>();
        Set<Category> seenCat = new HashSet<>();
        for (Display d : displays) {
            if (seenCat.add(d.category)) all.add(d.category);
        }
        // List.sort is stable, so categories with equal order keep their first-appearance order.
        all.sort(Comparator.comparingInt(c -> c.order));

        // Pre-seeding every used category lets the loop below call get without a null check.
        for (Category c : all) byCategory.put(c, new ArrayList<>());
        for (Display d : displays) {
            byCategory.get(d.category).add(d);
            for (ItemKey k : d.outputKeys()) {
                byOutput.computeIfAbsent(k, x -> new ArrayList<>()).add(d);
            }
            for (ItemKey k : d.inputKeys()) {
                byInput.computeIfAbsent(k, x -> new ArrayList<>()).add(d);
            }
        }
        // Catalysts are registered only for used categories, so a station of a category without
        // cards finds nothing in usesOf.
        for (Category c : all) {
            for (ItemStack station : c.catalysts) {
                List<Category> list =
                        catalystOf.computeIfAbsent(ItemKey.of(station), x -> new ArrayList<>());
                // Prevents a category appearing twice when two of its catalyst stacks map to the
                // same ItemKey.
                if (!list.contains(c)) list.add(c);
            }
        }
    }

    // ---------------------------------------------------------------- queries

    /** The entry for a stack, falling back to its base item's entry. */
    public Entry entry(ItemStack stack) {
        // A stack with subtype data falls back to the plain item's entry, for example a potion
        // with unindexed contents.
        ItemKey key = ItemKey.of(stack);
        Entry e = entryByKey.get(key);
        if (e == null) e = entryByKey.get(key.base());
        return e;
    }

    /** Recipes that produce this item. */
    public List<Display> recipesFor(ItemStack stack) {
        return lookup(byOutput, stack);
    }

    /** "Usage" page: recipes using this item, or run on it as its station. */
    public List<Display> usesOf(ItemStack stack) {
        // Linked set drops a card that matches both as station category and as input, keeping
        // station cards first.
        Set<Display> out = new LinkedHashSet<>();

        ItemKey key = ItemKey.of(stack);
        List<Category> stations = new ArrayList<>(catalystOf.getOrDefault(key, List.of()));
        // A plain key is its own base, so the fallback is only added when the key has a subtype.
        if (key.hasSubtype()) {
            // Catalysts also match by base item.
            stations.addAll(catalystOf.getOrDefault(key.base(), List.of()));
        }
        for (Category c : stations) out.addAll(byCategory.getOrDefault(c, List.of()));

        out.addAll(lookup(byInput, stack));
        return new ArrayList<>(out);
    }

    /**
     * For a plain key the exact list is returned as is; for a subtype key, exact matches come
     * first, then base-item cards not already listed.
     */
    private static List<Display> lookup(Map<ItemKey, List<Display>> map, ItemStack stack) {
        ItemKey key = ItemKey.of(stack);
        List<Display> exact = map.getOrDefault(key, List.of());
        if (!key.hasSubtype()) return exact;
        // Exact-data matches first, then the base item's recipes.
        Map<Display, Boolean> seen = new IdentityHashMap<>();
        List<Display> merged = new ArrayList<>();
        for (Display d : exact) {
            // Duplicates are detected by identity, so a card listed under both the exact and the
            // base key appears once.
            if (seen.put(d, true) == null) merged.add(d);
        }
        for (Display d : map.getOrDefault(key.base(), List.of())) {
            if (seen.put(d, true) == null) merged.add(d);
        }
        return merged;
    }

    public boolean hasRecipes(ItemStack stack) {
        return !recipesFor(stack).isEmpty();
    }

    /**
     * Hash key for a stack that compares item and components but not count; the hash is computed
     * once at construction.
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
            return o instanceof StackKey other && ItemStack.isSameItemSameComponents(stack, other.stack);
        }

        @Override
        public int hashCode() {
            return hash;
        }
    }
}
