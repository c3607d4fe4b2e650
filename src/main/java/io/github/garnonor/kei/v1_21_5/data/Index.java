/*
 * Builds a snapshot of indexed items and recipe cards, then answers lookups over it. build first
 * collects item entries from the creative tabs and the item registry. It hands their stacks to
 * RecipeReader and the extra card sources, which append to displays. link then groups the cards by
 * category and indexes them by output, input and station item. The queries read only what link
 * filled, and lookups for a stack with a subtype also include matches for its base item.
 */
package io.github.garnonor.kei.v1_21_5.data;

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

/** Everything built from the recipes and registries: displays plus the lookups over them. */
public final class Index {

    /**
     * Shared instance with no entries or cards, so isEmpty is true; its categories field is null.
     */
    private static final Index EMPTY = new Index(false);

    public final Categories categories;

    public final List<Entry> entries = new ArrayList<>();
    public final List<Display> displays = new ArrayList<>();
    /**
     * Filled by link with categories in ascending order, each list holding cards in the order they
     * were added.
     */
    public final Map<Category, List<Display>> byCategory = new LinkedHashMap<>();

    private final Map<ItemKey, List<Display>> byOutput = new HashMap<>();
    private final Map<ItemKey, List<Display>> byInput = new HashMap<>();
    /**
     * Maps a station item to every category that lists it as a catalyst, each category once.
     */
    private final Map<ItemKey, List<Category>> catalystOf = new HashMap<>();
    /**
     * Keeps only the first entry per ItemKey; later stacks with the same item and subtype hash are
     * reachable through entries but not through entry().
     */
    private final Map<ItemKey, Entry> entryByKey = new HashMap<>();

    /**
     * Counts every holder passed in, including skipped ones and those that yield no card.
     */
    public int recipeCount;
    public long buildMillis;

    private Index(boolean real) {
        this.categories = real ? new Categories() : null;
    }

    public static Index empty() { return EMPTY; }

    public boolean isEmpty() { return entries.isEmpty(); }

    public static Index build(Level level, Collection<RecipeHolder<?>> recipes, Consumer<String> log) {
        long t0 = System.currentTimeMillis();
        Index index = new Index(true);

        index.buildItems(level);

        List<ItemStack> allItems = new ArrayList<>(index.entries.size());
        for (Entry e : index.entries) allItems.add(e.stack);

        // The reader is given the same stacks the entries hold, so anything it matches against
        // "all items" is the indexed set.
        RecipeReader reader = new RecipeReader(index.categories, level, allItems);

        // Sorted by id so the card order does not depend on load order.
        List<RecipeHolder<?>> list = new ArrayList<>(recipes);
        list.sort(Comparator.comparing(h -> RecipeReader.id(h).toString()));

        int failed = 0;
        for (RecipeHolder<?> holder : list) {
            try {
                // A holder may add zero, one or several cards; if it throws partway, the cards it
                // already added stay.
                reader.read(holder, index.displays::add);
            } catch (Throwable t) {
                // Every failure is counted but only the first five are logged; the summary line
                // still reports the full count.
                if (++failed <= 5) {
                    log.accept("KEI: skipped recipe " + RecipeReader.id(holder) + ": " + t);
                }
            }
        }
        index.recipeCount = list.size();

        // Things that are not recipes the API types enumerate.
        safely(() -> Extras.brewing(index.categories, level, allItems, index.displays::add), log, "brewing");
        // Each extra source runs under safely, so a failure in one source keeps the cards the
        // others add.
        safely(() -> Extras.fuels(index.categories, level, allItems, index.displays::add), log, "fuels");
        safely(() -> Extras.compost(index.categories, level, allItems, index.displays::add), log, "compost");
        safely(() -> index.growth(allItems), log, "growth");

        // Must run after every card is in displays; a card added later would be missing from all
        // lookups.
        index.link();

        index.buildMillis = System.currentTimeMillis() - t0;
        log.accept("KEI: indexed " + index.entries.size() + " items, " + index.recipeCount
                + " recipes, " + index.displays.size() + " cards in " + index.buildMillis + " ms"
                + (failed > 0 ? " (" + failed + " recipes skipped)" : ""));
        return index;
    }

    /**
     * Catches Throwable, errors included, logs one line naming the source and lets the build
     * continue.
     */
    private static void safely(Runnable r, Consumer<String> log, String what) {
        try { r.run(); } catch (Throwable t) { log.accept("KEI: could not read " + what + ": " + t); }
    }

    // ─── items ───────────────────────────────────────────────────

    private void buildItems(Level level) {
        FeatureFlagSet flags = level.enabledFeatures();
        // Refreshes tab contents for this level's flags and registries so getDisplayItems matches
        // the level; on failure the tabs keep whatever contents they had.
        try { CreativeModeTabs.tryRebuildTabContents(flags, true, level.registryAccess()); }
        catch (Throwable ignored) { /* not every setup can do this safely */ }

        // Keyed by item and components, in the order the creative tabs list them; each
        // stack collects the names of every tab it appears in.
        Map<StackKey, StringBuilder> tabText = new LinkedHashMap<>();
        Map<StackKey, ItemStack> stacks = new LinkedHashMap<>();
        // Records items, not stacks: one variant listed in any tab is enough to keep the item's
        // default stack out of the registry pass below.
        Set<Item> tabbed = new HashSet<>();

        for (CreativeModeTab tab : CreativeModeTabs.allTabs()) {
            // Only category tabs are read; every other tab type is skipped.
            if (tab.getType() != CreativeModeTab.Type.CATEGORY) continue;
            String tabName;
            try { tabName = tab.getDisplayName().getString(); }
            catch (RuntimeException e) { tabName = ""; }

            Collection<ItemStack> contents;
            try { contents = tab.getDisplayItems(); }
            catch (RuntimeException e) { continue; }

            for (ItemStack s : contents) {
                if (s.isEmpty()) continue;
                StackKey key = new StackKey(s);
                if (!stacks.containsKey(key)) {
                    // Stored with count 1; the key itself ignores count, so a stack listed with a
                    // different count in another tab still merges here.
                    stacks.put(key, s.copyWithCount(1));
                    tabText.put(key, new StringBuilder(tabName));
                    tabbed.add(s.getItem());
                } else {
                    // A stack listed first in tab "A" and then in tab "B" ends with the text
                    // "A\nB".
                    tabText.get(key).append('\n').append(tabName);
                }
            }
        }

        // Enabled items that appear in no creative tab are added with their default stack.
        for (Item item : BuiltInRegistries.ITEM) {
            if (item == Items.AIR || tabbed.contains(item)) continue;
            try {
                if (!item.isEnabled(flags)) continue;
                ItemStack s = new ItemStack(item);
                if (s.isEmpty()) continue;
                StackKey key = new StackKey(s);
                // The item is not tabbed and registry items are distinct, so this key is new and
                // lands after all tab stacks.
                stacks.put(key, s);
                tabText.put(key, new StringBuilder());
            } catch (RuntimeException ignored) { /* one broken item must not empty the index */ }
        }

        int order = 0;
        for (Map.Entry<StackKey, ItemStack> e : stacks.entrySet()) {
            try {
                // order++ is evaluated before the Entry constructor runs, so a skipped stack
                // leaves a gap in the numbering, for example 0, 1, 3.
                Entry entry = new Entry(e.getValue(), order++, tabText.get(e.getKey()).toString());
                entries.add(entry);
                entryByKey.putIfAbsent(entry.key, entry);
            } catch (RuntimeException ignored) {
                // An item whose name or components throw is skipped rather than emptying
                // the whole index.
            }
        }
    }

    /** One growth card for every item that places a plant. */
    private void growth(List<ItemStack> allItems) {
        for (ItemStack s : allItems) {
            Plants.Info info = Plants.of(s);
            if (info == null) continue;
            // A fixed-size card whose only input is the placing stack, with the Plants.Info
            // attached as extra; stacks that Plants.of rejects get no card.
            Display d = new Display(categories.growth, Category.Kind.GROWTH, null, 172, 44);
            d.input(0, 13, List.of(s));
            d.extra = info;
            displays.add(d);
        }
    }

    // ─── linking ─────────────────────────────────────────────────

    private void link() {
        // Categories that have at least one card, sorted by their order.
        List<Category> order = new ArrayList<>();
        Set<Category> seen = new HashSet<>();
        for (Display d : displays) {
            // Collects each category once, in first-seen order; the stable sort below keeps that
            // order among categories with equal order values.
            if (seen.add(d.category)) order.add(d.category);
        }
        order.sort(Comparator.comparingInt(c -> c.order));
        for (Category c : order) byCategory.put(c, new ArrayList<>());

        for (Display d : displays) {
            // Never null, because every category in displays was given a list above.
            byCategory.get(d.category).add(d);
            for (ItemKey k : d.outputKeys()) byOutput.computeIfAbsent(k, x -> new ArrayList<>()).add(d);
            for (ItemKey k : d.inputKeys()) byInput.computeIfAbsent(k, x -> new ArrayList<>()).add(d);
        }
        for (Category cat : order) {
            // Only categories that have cards are visited, so a station whose category has no
            // cards maps to nothing.
            for (ItemStack c : cat.catalysts) {
                List<Category> list = catalystOf.computeIfAbsent(ItemKey.of(c), x -> new ArrayList<>());
                if (!list.contains(cat)) list.add(cat);
            }
        }
    }

    // ─── queries ─────────────────────────────────────────────────

    public Entry entry(ItemStack stack) {
        ItemKey k = ItemKey.of(stack);
        Entry e = entryByKey.get(k);
        if (e != null) return e;
        // Falls back to the subtype-free key and returns null when neither key has an entry.
        return entryByKey.get(k.base());
    }

    /** Cards that produce this item. */
    public List<Display> recipesFor(ItemStack stack) {
        return lookup(byOutput, stack);
    }

    /** Cards you could put this into, including every card of a category it is a station for. */
    public List<Display> usesOf(ItemStack stack) {
        Set<Display> out = new LinkedHashSet<>();
        ItemKey k = ItemKey.of(stack);
        // Copied so that the addAll below does not change the list stored in catalystOf.
        List<Category> hit = new ArrayList<>(catalystOf.getOrDefault(k, List.of()));
        if (k.hasSubtype()) hit.addAll(catalystOf.getOrDefault(k.base(), List.of()));
        // Whole station categories come first, then the input matches; the LinkedHashSet keeps
        // each card at its first position.
        for (Category c : hit) out.addAll(byCategory.getOrDefault(c, List.of()));
        out.addAll(lookup(byInput, stack));
        return new ArrayList<>(out);
    }

    private static List<Display> lookup(Map<ItemKey, List<Display>> map, ItemStack stack) {
        ItemKey k = ItemKey.of(stack);
        List<Display> exact = map.getOrDefault(k, List.of());
        // Returns the map's stored list, or an immutable empty list, without copying.
        if (!k.hasSubtype()) return exact;
        // Exact matches first, then those of the base item, each card once.
        Map<Display, Boolean> dedup = new IdentityHashMap<>();
        List<Display> out = new ArrayList<>();
        // Compares cards by reference. With exact cards [A, B] and base cards [B, C], the result
        // is [A, B, C].
        for (Display d : exact) if (dedup.put(d, true) == null) out.add(d);
        for (Display d : map.getOrDefault(k.base(), List.of())) if (dedup.put(d, true) == null) out.add(d);
        return out;
    }

    public boolean hasRecipes(ItemStack stack) {
        return !recipesFor(stack).isEmpty();
    }

    /** An ItemStack as a map key: equal when item and components match, whatever the count. */
    private static final class StackKey {
        private final ItemStack stack;
        private final int hash;
        StackKey(ItemStack stack) {
            this.stack = stack;
            // The hash is computed once, so the wrapped stack must not change its item or
            // components while it serves as a key.
            this.hash = ItemStack.hashItemAndComponents(stack);
        }
        @Override public boolean equals(Object o) {
            return o instanceof StackKey k && ItemStack.isSameItemSameComponents(stack, k.stack);
        }
        @Override public int hashCode() { return hash; }
    }
}
