/*
 * Collects every displayable item and every card built from recipes and the extra sources, then
 * answers which cards produce an item and which cards use it. build first gathers item entries
 * from the creative tabs and then the item registry. Their stacks feed RecipeReader, the Extras
 * passes and growth(), which all append to displays. link() then groups cards by category and
 * fills the output, input and station maps. Queries key by ItemKey and widen a subtyped key to the
 * plain item. empty() hands out one shared instance with no categories and no entries.
 */
package io.github.garnonor.kei.v1_21_3.data;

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
 * Everything loaded with the world: the item sidebar, crafting recipes,
 * the synthesized non-recipe categories, and the lookup maps from item
 * keys to cards.
 */
public final class Index {

    /**
     * Null only in the shared empty instance, so callers that may hold empty() must not assume
     * categories exist.
     */
    public final Categories categories;
    /**
     * Sidebar order: creative-tab stacks first, in tab order, then registry items that no tab
     * showed.
     */
    public final List<Entry> entries = new ArrayList<>();
    public final List<Display> displays = new ArrayList<>();
    /**
     * Insertion-ordered, so iteration follows the category order fixed by link().
     */
    public final Map<Category, List<Display>> byCategory = new LinkedHashMap<>();

    private final Map<ItemKey, List<Display>> byOutput = new HashMap<>();
    private final Map<ItemKey, List<Display>> byInput = new HashMap<>();
    /**
     * Station item key to the categories that list it as a catalyst, each category at most once
     * per key.
     */
    private final Map<ItemKey, java.util.List<Category>> catalystOf = new HashMap<>();
    /**
     * ItemKey only looks at subtype components, so stacks that differ in other components share a
     * key; putIfAbsent keeps the earliest entry.
     */
    private final Map<ItemKey, Entry> entryByKey = new HashMap<>();

    /**
     * Size of the sorted recipe list, so it also counts recipes that threw or produced no card.
     */
    public int recipeCount;
    public long buildMillis;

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

    /**
     * The steps run in this order because the item stacks must exist before the readers can use
     * them, and link() must see every card.
     */
    public static Index build(Level level, Collection<RecipeHolder<?>> recipes, Consumer<String> log) {
        long t0 = System.currentTimeMillis();
        Index index = new Index(true);

        index.buildItems(level);

        List<ItemStack> allItems = new ArrayList<>(index.entries.size());
        for (Entry e : index.entries) allItems.add(e.stack);

        RecipeReader reader = new RecipeReader(index.categories, level, allItems);

        // Stable order regardless of discovery order.
        List<RecipeHolder<?>> sorted = new ArrayList<>(recipes);
        // Sorting by id string makes the order of displays, and so of each category's list,
        // independent of the collection's iteration order.
        sorted.sort(Comparator.comparing(h -> RecipeReader.id(h).toString()));

        // Every failure is counted for the summary line, but only the first five are logged.
        int bad = 0;
        for (RecipeHolder<?> holder : sorted) {
            try {
                // One recipe may add no card, one card or several.
                reader.read(holder, index.displays::add);
            } catch (Throwable t) {
                // One broken recipe must not throw away the whole index.
                if (++bad <= 5) log.accept("KEI: skipped recipe " + RecipeReader.id(holder) + ": " + t);
            }
        }
        index.recipeCount = sorted.size();

        // Each extra pass is isolated, so one failing keeps the others' cards; cards a pass added
        // before throwing remain in displays.
        safely(() -> Extras.brewing(index.categories, level, allItems, index.displays::add), log, "brewing");
        safely(() -> Extras.fuels(index.categories, level, allItems, index.displays::add), log, "fuels");
        safely(() -> Extras.compost(index.categories, level, allItems, index.displays::add), log, "compost");
        safely(() -> index.growth(allItems), log, "growth");

        index.link();
        index.buildMillis = System.currentTimeMillis() - t0;

        log.accept("KEI: indexed " + index.entries.size() + " items, " + index.recipeCount
                + " recipes, " + index.displays.size() + " cards in " + index.buildMillis + " ms"
                + (bad > 0 ? " (" + bad + " recipes skipped)" : ""));
        return index;
    }

    /**
     * Catches Throwable, so errors as well as exceptions are logged and swallowed.
     */
    private static void safely(Runnable task, Consumer<String> log, String what) {
        try {
            task.run();
        } catch (Throwable t) {
            log.accept("KEI: could not read " + what + ": " + t);
        }
    }

    // ------------------------------------------------------------------

    private void buildItems(Level level) {
        // The same flags limit the tab rebuild and the registry pass below.
        FeatureFlagSet flags = level.enabledFeatures();

        // The tab contents are filled lazily; rebuild them, operator-only
        // items included.
        try {
            CreativeModeTabs.tryRebuildTabContents(flags, true, level.registryAccess());
        } catch (Throwable ignored) {
            // rebuild is best-effort; the registry pass below covers the rest
        }

        // Key by stack *value*, not reference — tabs repeat the same icon
        // (water bucket, potion, ...) in several places.
        Map<StackKey, StringBuilder> tabNames = new LinkedHashMap<>();
        Map<StackKey, ItemStack> stacks = new LinkedHashMap<>();

        // Tracks items, not stacks: an item shown in any tab with any components keeps its default
        // stack out of the registry pass.
        Set<Item> seenItems = new HashSet<>();
        for (CreativeModeTab tab : CreativeModeTabs.allTabs()) {
            // Only category tabs are read; every other tab type is skipped.
            if (tab.getType() != CreativeModeTab.Type.CATEGORY) continue;
            String tabName;
            try {
                tabName = tab.getDisplayName().getString();
            } catch (RuntimeException e) {
                // A tab whose name fails still contributes its items, with an empty tab name.
                tabName = "";
            }
            Collection<ItemStack> contents;
            try {
                contents = tab.getDisplayItems();
            } catch (RuntimeException e) {
                // A tab whose contents throw contributes nothing.
                continue;
            }
            for (ItemStack stack : contents) {
                if (stack.isEmpty()) continue;
                StackKey key = new StackKey(stack);
                if (!stacks.containsKey(key)) {
                    // Stored at count 1, so stacks that differ only in count collapse into one
                    // entry.
                    stacks.put(key, stack.copyWithCount(1));
                    tabNames.put(key, new StringBuilder(tabName));
                    seenItems.add(stack.getItem());
                } else {
                    // Each further sighting adds a line, e.g. a stack shown in tabs A and B ends
                    // up with "A\nB"; a repeat within one tab repeats its name.
                    tabNames.get(key).append('\n').append(tabName);
                }
            }
        }

        // Whatever no tab shows — technical items, hidden spawn eggs — is
        // appended without a tab name.
        for (Item item : BuiltInRegistries.ITEM) {
            // Air is never listed; items a tab already showed are skipped.
            if (item == Items.AIR || seenItems.contains(item)) continue;
            try {
                if (!item.isEnabled(flags)) continue;
                ItemStack stack = new ItemStack(item);
                if (stack.isEmpty()) continue;
                StackKey key = new StackKey(stack);
                stacks.put(key, stack);
                tabNames.put(key, new StringBuilder());
            } catch (RuntimeException ignored) {
            }
        }

        // order++ is evaluated before Entry's constructor runs, so an entry that throws still uses
        // up its number and leaves a gap.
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
     * Adds one Growth card per stack that Plants recognises; the card has no recipe, one input
     * slot holding the stack, and the Plants.Info in extra.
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

    private void link() {
        List<Category> all = new ArrayList<>();
        Set<Category> seen = new HashSet<>();
        for (Display d : displays) {
            // Collects each category once, in the order its first card appears.
            if (seen.add(d.category)) all.add(d.category);
        }
        // List.sort is stable, so categories with equal order keep first-appearance order.
        all.sort(java.util.Comparator.comparingInt(c -> c.order));

        for (Category c : all) byCategory.put(c, new ArrayList<>());

        for (Display d : displays) {
            // Never null, because every card's category was given a list just above.
            byCategory.get(d.category).add(d);
            for (ItemKey k : d.outputKeys()) {
                byOutput.computeIfAbsent(k, x -> new ArrayList<>()).add(d);
            }
            for (ItemKey k : d.inputKeys()) {
                byInput.computeIfAbsent(k, x -> new ArrayList<>()).add(d);
            }
        }

        // "Uses": every card in a category whose station the input is.
        for (Category c : all) {
            // Only categories that have at least one card register their stations.
            for (ItemStack cat : c.catalysts) {
                List<Category> list = catalystOf.computeIfAbsent(ItemKey.of(cat), x -> new ArrayList<>());
                // The contains check keeps a category from being listed twice when it names the
                // same station more than once.
                if (!list.contains(c)) list.add(c);
            }
        }
    }

    // --- queries -------------------------------------------------------

    public Entry entry(ItemStack stack) {
        // Falls back from the exact key to the plain item key; returns null when neither has an
        // entry.
        ItemKey key = ItemKey.of(stack);
        Entry e = entryByKey.get(key);
        return e != null ? e : entryByKey.get(key.base());
    }

    /** Recipes that produce the item (exact subtype first, then plain item). */
    public List<Display> recipesFor(ItemStack stack) {
        return lookup(byOutput, stack);
    }

    /** Everywhere the item is used: as a station, or as an input. */
    public List<Display> usesOf(ItemStack stack) {
        // Station cards come first, then input matches; the set removes cards found both ways.
        Set<Display> out = new LinkedHashSet<>();
        ItemKey key = ItemKey.of(stack);
        // Copied so that adding base-key stations never changes the list stored in catalystOf.
        java.util.List<Category> stations = new ArrayList<>(catalystOf.getOrDefault(key, List.of()));
        // For a subtyped stack, e.g. one specific potion, stations registered for the plain item
        // are also included.
        if (key.hasSubtype()) {
            stations.addAll(catalystOf.getOrDefault(key.base(), List.of()));
        }
        for (Category c : stations) out.addAll(byCategory.getOrDefault(c, List.of()));
        out.addAll(lookup(byInput, stack));
        return new ArrayList<>(out);
    }

    private static List<Display> lookup(Map<ItemKey, List<Display>> map, ItemStack stack) {
        ItemKey key = ItemKey.of(stack);
        List<Display> exact = map.getOrDefault(key, List.of());
        // Without a subtype, the stored list itself (or an immutable empty list) is returned, so
        // callers must not modify it.
        if (!key.hasSubtype()) return exact;

        // Exact subtype matches first, then plain-item matches, each card once.
        Map<Display, Boolean> dedup = new IdentityHashMap<>();
        List<Display> merged = new ArrayList<>();
        for (Display d : exact) {
            if (dedup.put(d, true) == null) merged.add(d);
        }
        for (Display d : map.getOrDefault(key.base(), List.of())) {
            if (dedup.put(d, true) == null) merged.add(d);
        }
        return merged;
    }

    public boolean hasRecipes(ItemStack stack) {
        return !recipesFor(stack).isEmpty();
    }

    /** Identity by item and component data. */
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
