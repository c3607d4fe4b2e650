/*
 * Builds a searchable index of item entries and recipe cards for one level. build fills the entry
 * list from creative category tabs and then the item registry. It reads recipes in id order
 * through RecipeReader and appends brewing, fuel, compost and growth cards to the shared displays
 * list. Last, link groups the cards by category and fills the output, input and catalyst maps.
 * Those maps stay empty until link runs, so every card must be added before it. Lookups try the
 * exact ItemKey first and then fall back to the subtype-free base key.
 */
package io.github.garnonor.kei.v26_3.data;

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
 * Item + recipe index.
 *
 * <p>Items come from the creative category tabs in tab order, followed by registry items that no
 * tab holds. Recipes are read in id order, then brewing, fuels, compost and plant growth are added.
 */
public final class Index {
    /**
     * Null only on the shared empty index.
     */
    public final Categories categories;
    public final List<Entry> entries = new ArrayList<>();
    public final List<Display> displays = new ArrayList<>();
    public final Map<Category, List<Display>> byCategory = new LinkedHashMap<>();

    private final Map<ItemKey, List<Display>> byOutput = new HashMap<>();
    private final Map<ItemKey, List<Display>> byInput = new HashMap<>();
    /**
     * Maps a catalyst item to its categories, each category listed once.
     */
    private final Map<ItemKey, List<Category>> catalystOf = new HashMap<>();
    /**
     * Stacks whose components differ only outside ItemKey's six subtype components share a key.
     * putIfAbsent keeps the earliest such entry in display order.
     */
    private final Map<ItemKey, Entry> entryByKey = new HashMap<>();

    public int recipeCount;
    public long buildMillis;

    private Index(boolean real) {
        this.categories = real ? new Categories() : null;
    }

    /**
     * Shared by every caller of empty(); nothing ever fills its lists or maps.
     */
    private static final Index EMPTY = new Index(false);

    public static Index empty() {
        return EMPTY;
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    public static Index build(
            Level level, Collection<RecipeHolder<?>> recipes, Consumer<String> log) {
        long start = System.currentTimeMillis();
        Index index = new Index(true);
        index.buildItems(level);

        // Snapshot of the entry stacks, given to the reader and every extra source as the item
        // universe.
        List<ItemStack> allItems = new ArrayList<>(index.entries.size());
        for (Entry entry : index.entries) allItems.add(entry.stack);
        RecipeReader reader = new RecipeReader(index.categories, level, allItems);

        // Recipes are read in id order.
        List<RecipeHolder<?>> sorted = new ArrayList<>(recipes);
        // Sorting a copy leaves the caller's collection untouched. Ids are compared as strings.
        sorted.sort(Comparator.comparing(recipe -> RecipeReader.id(recipe).toString()));
        int failed = 0;
        for (RecipeHolder<?> holder : sorted) {
            try {
                // Every card the reader emits is appended straight to displays.
                reader.read(holder, index.displays::add);
            } catch (Throwable t) {
                // A failing recipe is skipped; only the first five are logged.
                if (++failed <= 5) log.accept("KEI: skipped recipe " + RecipeReader.id(holder) + ": " + t);
            }
        }
        // Counts every recipe given, including the skipped ones.
        index.recipeCount = sorted.size();

        // Each source has its own guard, so one failure does not stop the others. Cards a source
        // added before it threw are kept.
        safely(() -> Extras.brewing(index.categories, level, allItems, index.displays::add), log, "brewing");
        safely(() -> Extras.fuels(index.categories, level, allItems, index.displays::add), log, "fuels");
        safely(() -> Extras.compost(index.categories, level, allItems, index.displays::add), log, "compost");
        safely(() -> index.growth(allItems), log, "growth");
        // Must run last because it reads the complete displays list.
        index.link();

        index.buildMillis = System.currentTimeMillis() - start;
        log.accept("KEI: indexed " + index.entries.size() + " items, " + index.recipeCount + " recipes, "
                + index.displays.size() + " cards in " + index.buildMillis + " ms"
                + (failed > 0 ? " (" + failed + " recipes skipped)" : ""));
        return index;
    }

    /**
     * Catches Throwable, so errors as well as exceptions are only logged.
     */
    private static void safely(Runnable task, Consumer<String> log, String what) {
        try {
            task.run();
        } catch (Throwable t) {
            log.accept("KEI: could not read " + what + ": " + t);
        }
    }

    private void buildItems(Level level) {
        FeatureFlagSet flags = level.enabledFeatures();
        try {
            // Rebuilds tab contents for this level's enabled features. On failure the tabs keep
            // whatever contents they already had.
            CreativeModeTabs.tryRebuildTabContents(flags, true, level.registryAccess());
        } catch (Throwable ignored) {
        }

        // Order of first appearance: tabs in order, items in order. A stack seen again in a
        // later tab only adds that tab's name.
        Map<StackKey, StringBuilder> tabNames = new LinkedHashMap<>();
        Map<StackKey, ItemStack> stacks = new LinkedHashMap<>();
        Set<Item> seenItems = new HashSet<>();
        for (CreativeModeTab tab : CreativeModeTabs.allTabs()) {
            // Only category tabs are read; search, hotbar and inventory tabs are skipped.
            if (tab.getType() != CreativeModeTab.Type.CATEGORY) continue; // SEARCH/HOTBAR/INVENTORY
            String tabName;
            try {
                tabName = tab.getDisplayName().getString();
            } catch (RuntimeException e) {
                // An unreadable name still records the stack, with an empty tab name.
                tabName = "";
            }
            Collection<ItemStack> contents;
            try {
                contents = tab.getDisplayItems();
            } catch (RuntimeException e) {
                // A tab whose contents cannot be read adds nothing.
                continue;
            }
            for (ItemStack stack : contents) {
                if (stack.isEmpty()) continue;
                StackKey key = new StackKey(stack);
                if (!stacks.containsKey(key)) {
                    // The stored stack has count one. The key keeps the tab's own stack.
                    stacks.put(key, stack.copyWithCount(1));
                    tabNames.put(key, new StringBuilder(tabName));
                    seenItems.add(stack.getItem());
                } else {
                    // A stack shown in tabs A then B gets the name text "A\nB".
                    tabNames.get(key).append('\n').append(tabName);
                }
            }
        }
        // Items that no tab holds, in registry order.
        for (Item item : BuiltInRegistries.ITEM) {
            // seenItems holds items, not stacks. An item shown in any tab with any components is
            // not added again here.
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
        int order = 0;
        for (Map.Entry<StackKey, ItemStack> e : stacks.entrySet()) {
            try {
                // order++ runs before the constructor. An entry that throws therefore leaves a gap
                // in the order values.
                Entry entry = new Entry(e.getValue(), order++, tabNames.get(e.getKey()).toString());
                entries.add(entry);
                entryByKey.putIfAbsent(entry.key, entry);
            } catch (RuntimeException ignored) {
            }
        }
    }

    /** One growth card for every item that places a known plant. */
    private void growth(List<ItemStack> allItems) {
        for (ItemStack stack : allItems) {
            Plants.Info info = Plants.of(stack);
            if (info != null) {
                Display d = new Display(categories.growth, Category.Kind.GROWTH, null,
                        172, 44);
                // The plant stack is the card's only input, so usesOf finds the card through
                // byInput.
                d.input(0, 13, List.of(stack));
                // The plant's Plants.Info travels with the card in extra.
                d.extra = info;
                displays.add(d);
            }
        }
    }

    private void link() {
        // Categories that have cards, sorted by their order.
        List<Category> all = new ArrayList<>();
        Set<Category> seen = new HashSet<>();
        for (Display d : displays) {
            if (seen.add(d.category)) all.add(d.category);
        }
        // The sort is stable, so categories with equal order keep their first-appearance order.
        all.sort(Comparator.comparingInt(c -> c.order));
        for (Category c : all) byCategory.put(c, new ArrayList<>());

        for (Display d : displays) {
            // Within a category, cards keep their order in displays.
            byCategory.get(d.category).add(d);
            for (ItemKey key : d.outputKeys()) byOutput.computeIfAbsent(key, k -> new ArrayList<>()).add(d);
            for (ItemKey key : d.inputKeys()) byInput.computeIfAbsent(key, k -> new ArrayList<>()).add(d);
        }
        for (Category c : all) {
            for (ItemStack catalyst : c.catalysts) {
                List<Category> list =
                        catalystOf.computeIfAbsent(ItemKey.of(catalyst), k -> new ArrayList<>());
                // The contains check keeps one entry per category even if its catalysts repeat an
                // item key.
                if (!list.contains(c)) list.add(c);
            }
        }
    }

    // ----- lookups -----

    /** The exact variant, otherwise the entry of the same item without subtype. */
    public Entry entry(ItemStack stack) {
        // Example: a book with stored enchantments has key (book, h). With no exact entry, the
        // plain (book, 0) entry is returned.
        ItemKey key = ItemKey.of(stack);
        Entry entry = entryByKey.get(key);
        // Null when neither key has an entry.
        return entry != null ? entry : entryByKey.get(key.base());
    }

    public List<Display> recipesFor(ItemStack stack) {
        return lookup(byOutput, stack);
    }

    /** "How do I use this" = as a catalyst (the whole tab) + as an input, without repeats. */
    public List<Display> usesOf(ItemStack stack) {
        Set<Display> out = new LinkedHashSet<>();
        ItemKey key = ItemKey.of(stack);
        // The copy keeps addAll below from changing the list stored in catalystOf.
        List<Category> stations = new ArrayList<>(catalystOf.getOrDefault(key, List.of()));
        // Stations of the plain item also count for a subtyped stack.
        if (key.hasSubtype()) stations.addAll(catalystOf.getOrDefault(key.base(), List.of()));
        for (Category category : stations) {
            out.addAll(byCategory.getOrDefault(category, List.of()));
        }
        // The LinkedHashSet drops repeats and keeps first-seen order: whole catalyst categories
        // first, then input cards.
        out.addAll(lookup(byInput, stack));
        return new ArrayList<>(out);
    }

    private static List<Display> lookup(Map<ItemKey, List<Display>> map, ItemStack stack) {
        ItemKey key = ItemKey.of(stack);
        List<Display> exact = map.getOrDefault(key, List.of());
        // Without a subtype, the list stored in the map is returned itself, or an immutable empty
        // list.
        if (!key.hasSubtype()) return exact;
        // Identity checks make a card listed under both the exact and the base key appear once,
        // exact matches first.
        Map<Display, Boolean> seen = new IdentityHashMap<>();
        List<Display> result = new ArrayList<>();
        for (Display d : exact) if (seen.put(d, true) == null) result.add(d);
        for (Display d : map.getOrDefault(key.base(), List.of())) if (seen.put(d, true) == null) result.add(d);
        return result;
    }

    public boolean hasRecipes(ItemStack stack) {
        return !recipesFor(stack).isEmpty();
    }

    /** Stack identity by item and components. */
    private static final class StackKey {
        private final ItemStack stack;
        private final int hash;

        StackKey(ItemStack stack) {
            this.stack = stack;
            // The hash is computed once. It stays valid only while the held stack's item and
            // components do not change.
            this.hash = ItemStack.hashItemAndComponents(stack);
        }

        @Override
        public boolean equals(Object o) {
            // Matches the hash: item and components count, stack size does not.
            return o instanceof StackKey other && ItemStack.isSameItemSameComponents(stack, other.stack);
        }

        @Override
        public int hashCode() {
            return hash;
        }
    }
}
