package io.github.garnonor.kei.v1_21_1.data;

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
 * The whole model: every item stack worth showing, every recipe card, and the lookups linking them,
 * built once from the level's recipes and creative tabs. Indexed by item identity.
 *
 * <p>The item list holds the creative-tab contents first, then every other enabled registered item.
 */
public final class Index {
    /** The shared definitions; null for the empty index. */
    public final Categories categories;

    /** Everything shown in the item list, in creative-tab order. */
    public final List<Entry> entries = new ArrayList<>();
    /** Every recipe card read from the level. */
    public final List<Display> displays = new ArrayList<>();

    /** Cards grouped by their category. */
    public final Map<Category, List<Display>> byCategory = new LinkedHashMap<>();

    /** what makes it → the cards that produce it. */
    private final Map<ItemKey, List<Display>> byOutput = new HashMap<>();
    /** what it's used in → cards with it as an input. */
    private final Map<ItemKey, List<Display>> byInput = new HashMap<>();
    /** what it works as → the categories it is a catalyst for. */
    private final Map<ItemKey, List<Category>> catalystOf = new HashMap<>();
    /** one entry per identity, for info lookups */
    private final Map<ItemKey, Entry> entryByKey = new HashMap<>();

    /** For the log line. */
    public int recipeCount;
    public long buildMillis;

    /**
     * Only the empty index is built with false, so categories is null only there.
     */
    private Index(boolean real) {
        this.categories = real ? new Categories() : null;
    }

    /**
     * A single shared instance. It is never filled, so isEmpty() is always true for it.
     */
    private static final Index EMPTY = new Index(false);

    /** An index over nothing. */
    public static Index empty() {
        return EMPTY;
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    /**
     * Build the whole index from the level's items and the given recipes. Recipes and extra channels
     * that fail to read are skipped and logged.
     */
    public static Index build(Level level, Collection<RecipeHolder<?>> recipes, Consumer<String> log) {
        // Wall-clock time, taken only for the log line.
        long start = System.currentTimeMillis();
        Index index = new Index(true);

        index.buildItems(level);

        // one view of the inventory, shared by every reader
        List<ItemStack> allItems = new ArrayList<>(index.entries.size());
        for (Entry entry : index.entries) {
            allItems.add(entry.stack);
        }
        RecipeReader reader = new RecipeReader(index.categories, level, allItems);
        // fixed order by recipe id
        List<RecipeHolder<?>> sorted = new ArrayList<>(recipes);
        // Sorting by id string keeps the card order the same whatever order the recipe collection
        // arrives in.
        sorted.sort(java.util.Comparator.comparing(h -> RecipeReader.id(h).toString()));

        int failed = 0;
        for (RecipeHolder<?> holder : sorted) {
            try {
                // Catches Throwable, so even an Error from one recipe only skips that recipe.
                reader.read(holder, index.displays::add);
            } catch (Throwable t) {
                // Every failure is counted, but only the first five are logged, so the log stays
                // short.
                if (++failed <= 5) {
                    log.accept("KEI: skipped recipe " + RecipeReader.id(holder) + ": " + t);
                }
            }
        }
        // Counts the recipes handed in, including the skipped and failed ones, not the cards made.
        index.recipeCount = sorted.size();

        // non-recipe channels, each isolated
        safely(() -> Extras.brewing(index.categories, level, allItems, index.displays::add), log, "brewing");
        safely(() -> Extras.fuels(index.categories, level, allItems, index.displays::add), log, "fuels");
        safely(() -> Extras.compost(index.categories, level, allItems, index.displays::add), log, "compost");
        safely(() -> index.growth(allItems), log, "growth");

        // Must run after every card is added; the lookups are built once here, and cards added
        // later would not be found.
        index.link();
        index.buildMillis = System.currentTimeMillis() - start;
        log.accept("KEI: indexed " + index.entries.size() + " items, " + index.recipeCount
                + " recipes, " + index.displays.size() + " cards in " + index.buildMillis + " ms"
                + (failed > 0 ? " (" + failed + " recipes skipped)" : ""));
        return index;
    }

    private static void safely(Runnable task, Consumer<String> log, String what) {
        try {
            task.run();
        } catch (Throwable t) {
            log.accept("KEI: could not read " + what + ": " + t);
        }
    }

    // ------------------------------------------------------------------- items

    private void buildItems(Level level) {
        FeatureFlagSet flags = level.enabledFeatures();
        try {
            // Rebuilt with the level's enabled features. A failure is ignored, and the tabs keep
            // whatever contents they already had.
            CreativeModeTabs.tryRebuildTabContents(flags, true, level.registryAccess());
        } catch (Throwable ignored) {
            // best effort
        }

        Map<StackKey, StringBuilder> tabNames = new LinkedHashMap<>();
        Map<StackKey, ItemStack> stacks = new LinkedHashMap<>();
        Set<Item> seenItems = new HashSet<>();

        for (CreativeModeTab tab : CreativeModeTabs.allTabs()) {
            // Only CATEGORY tabs are read; other tab types are skipped.
            if (tab.getType() != CreativeModeTab.Type.CATEGORY) {
                continue;
            }
            String tabName;
            try {
                tabName = tab.getDisplayName().getString();
            } catch (RuntimeException e) {
                // A tab whose name cannot be read still contributes items, under an empty name.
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
                // Keys compare the item and all components, so variants of one item get separate
                // entries. The same stack found in several tabs is merged, and its tab names are
                // joined with newlines.
                StackKey key = new StackKey(stack);
                if (!stacks.containsKey(key)) {
                    // The stored value is a count-1 copy; the key keeps the tab's own stack.
                    stacks.put(key, stack.copyWithCount(1));
                    tabNames.put(key, new StringBuilder(tabName));
                    // Recorded per item, not per stack. Any item that shows in a tab in any
                    // variant is left out of the registry pass.
                    seenItems.add(stack.getItem());
                } else {
                    tabNames.get(key).append('\n').append(tabName);
                }
            }
        }

        // enabled registered items missing from every tab, as plain stacks
        for (Item item : BuiltInRegistries.ITEM) {
            if (item == Items.AIR || seenItems.contains(item)) {
                continue;
            }
            try {
                if (!item.isEnabled(flags)) {
                    continue;
                }
                ItemStack stack = new ItemStack(item);
                if (stack.isEmpty()) {
                    continue;
                }
                StackKey key = new StackKey(stack);
                // The map keeps insertion order, so these stacks always come after every tab
                // stack.
                stacks.put(key, stack);
                tabNames.put(key, new StringBuilder());
            } catch (RuntimeException ignored) {
                // skip items that can't be created here
            }
        }

        int order = 0;
        for (Map.Entry<StackKey, ItemStack> e : stacks.entrySet()) {
            try {
                // order is incremented before the Entry is made, so an entry that fails leaves a
                // gap in the numbering.
                Entry entry = new Entry(e.getValue(), order++, tabNames.get(e.getKey()).toString());
                entries.add(entry);
                // ItemKey ignores most components, so several entries can share one key. The first
                // one in list order wins for info lookups.
                entryByKey.putIfAbsent(entry.key, entry);
            } catch (RuntimeException ignored) {
                // an exotic stack we can't describe — leave it out of the list
            }
        }
    }

    // ------------------------------------------------------ plant growth

    /** One growth card for each item whose block grows. */
    private void growth(List<ItemStack> allItems) {
        for (ItemStack stack : allItems) {
            Plants.Info info = Plants.of(stack);
            if (info == null) {
                continue;
            }
            Display d = new Display(categories.growth, Category.Kind.GROWTH, null, 140 + 32, 44);
            d.input(0, 13, List.of(stack));
            d.extra = info;
            displays.add(d);
        }
    }

    // ------------------------------------------------------------------- graphs

    private void link() {
        // every category that has cards, once each
        List<Category> all = new ArrayList<>();
        // Collects each card's category once, in first-seen order.
        Set<Category> seen = new HashSet<>();
        for (Display d : displays) {
            if (seen.add(d.category)) {
                all.add(d.category);
            }
        }
        // sorted by the category's own order
        all.sort(Comparator.comparingInt(c -> c.order));
        for (Category c : all) {
            byCategory.put(c, new ArrayList<>());
        }
        for (Display d : displays) {
            // Never null, since every category that has a card was put in the loop above.
            byCategory.get(d.category).add(d);
            for (ItemKey key : d.outputKeys()) {
                byOutput.computeIfAbsent(key, k -> new ArrayList<>()).add(d);
            }
            for (ItemKey key : d.inputKeys()) {
                byInput.computeIfAbsent(key, k -> new ArrayList<>()).add(d);
            }
        }
        for (Category c : all) {
            for (ItemStack catalyst : c.catalysts) {
                List<Category> list = catalystOf.computeIfAbsent(ItemKey.of(catalyst), k -> new ArrayList<>());
                // A category that lists the same catalyst twice is recorded once.
                if (!list.contains(c)) {
                    list.add(c);
                }
            }
        }
    }

    /** The item's entry, falling back to the entry of its base item without subtype. */
    public Entry entry(ItemStack stack) {
        ItemKey key = ItemKey.of(stack);
        Entry entry = entryByKey.get(key);
        // Falls back to the base item's entry, and returns null when neither key has an entry.
        return entry != null ? entry : entryByKey.get(key.base());
    }

    /**
     * Every way to make {@code stack}. A stack with a subtype also finds the cards keyed by its
     * base item.
     */
    public List<Display> recipesFor(ItemStack stack) {
        return lookup(byOutput, stack);
    }

    /** Everything {@code stack} can be used in: the categories it is a catalyst for, and cards taking it as an input. */
    public List<Display> usesOf(ItemStack stack) {
        // A card reached both through a station and as an input appears once. Station cards come
        // first.
        Set<Display> out = new LinkedHashSet<>();
        ItemKey key = ItemKey.of(stack);
        // its stations, through both the exact stack and its base item
        List<Category> stations = new ArrayList<>(catalystOf.getOrDefault(key, List.of()));
        // A stack without a subtype is already its own base, so this step would only add
        // duplicates.
        if (key.hasSubtype()) {
            stations.addAll(catalystOf.getOrDefault(key.base(), List.of()));
        }
        for (Category category : stations) {
            out.addAll(byCategory.getOrDefault(category, List.of()));
        }
        out.addAll(lookup(byInput, stack));
        return new ArrayList<>(out);
    }

    private static List<Display> lookup(Map<ItemKey, List<Display>> map, ItemStack stack) {
        ItemKey key = ItemKey.of(stack);
        List<Display> exact = map.getOrDefault(key, List.of());
        if (!key.hasSubtype()) {
            // Returns the stored list itself, so callers must not modify the result.
            return exact;
        }
        // a subtyped stack also matches the cards keyed by its base item
        Map<Display, Boolean> seen = new IdentityHashMap<>();
        List<Display> result = new ArrayList<>();
        for (Display d : exact) {
            if (seen.put(d, true) == null) {
                result.add(d);
            }
        }
        for (Display d : map.getOrDefault(key.base(), List.of())) {
            if (seen.put(d, true) == null) {
                result.add(d);
            }
        }
        return result;
    }

    /** Does any card make this? */
    public boolean hasRecipes(ItemStack stack) {
        return !recipesFor(stack).isEmpty();
    }

    /** Stack identity by item and all components. */
    private static final class StackKey {
        private final ItemStack stack;
        private final int hash;

        /**
         * The hash is fixed here, so the stack must not change while this key is in a map.
         */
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
