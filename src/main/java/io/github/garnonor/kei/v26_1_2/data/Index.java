package io.github.garnonor.kei.v26_1_2.data;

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
 * Items, recipe cards and their lookups, built from Minecraft's own data: the item list comes from
 * the creative tabs plus any registered item they leave out, every recipe passes through
 * {@link RecipeReader}, and the extra sources fill in what Minecraft doesn't describe as recipes.
 */
public final class Index {

    /**
     * Shared by every call to empty(); it is built with real=false, so its categories is null.
     */
    private static final Index EMPTY = new Index(false);

    public final Categories   categories;
    public final List<Entry>  entries = new ArrayList<>();
    public final List<Display> displays = new ArrayList<>();
    /** Category → its displays, sorted keys in {@link Category#order} order. */
    public final Map<Category, List<Display>> byCategory = new LinkedHashMap<>();

    private final Map<ItemKey, List<Display>>    byOutput = new HashMap<>();
    private final Map<ItemKey, List<Display>>    byInput  = new HashMap<>();
    private final Map<ItemKey, List<Category>>   catalystOf = new HashMap<>();
    private final Map<ItemKey, Entry>            entryByKey = new HashMap<>();

    public int  recipeCount;
    public long buildMillis;

    /**
     * Only a built index gets Categories. The empty one leaves it null, so read categories only
     * from an index returned by build.
     */
    private Index(boolean real) {
        this.categories = real ? new Categories() : null;
    }

    /** An index with nothing in it. Every query answers "nothing". */
    public static Index empty() { return EMPTY; }

    public boolean isEmpty() { return entries.isEmpty(); }

    // --- building ---------------------------------------------------------------------------------

    public static Index build(Level level, Collection<RecipeHolder<?>> recipes, Consumer<String> log) {
        long start = System.currentTimeMillis();
        Index index = new Index(true);
        index.buildItems(level);

        // Generic matching needs the full item list; hand it over before reading anything.
        List<ItemStack> allItems = new ArrayList<>(index.entries.size());
        for (Entry entry : index.entries) allItems.add(entry.stack);

        RecipeReader reader = new RecipeReader(index.categories, level, allItems);
        List<RecipeHolder<?>> sorted = new ArrayList<>(recipes);
        // Sorting by id string fixes the order of displays, and so of every lookup list, whatever
        // order the collection arrives in.
        sorted.sort(Comparator.comparing(h -> RecipeReader.id(h).toString()));

        // One malformed recipe from one mod should not cost the whole index.
        int failed = 0;
        for (RecipeHolder<?> holder : sorted) {
            // Cards reach displays as each one is accepted, so a recipe that throws after its
            // first card keeps the cards already added.
            try { reader.read(holder, index.displays::add); }
            catch (Throwable t) {
                // Only the first five failures are logged; the rest are still counted for the
                // summary line.
                if (++failed <= 5) log.accept("KEI: skipped recipe " + RecipeReader.id(holder) + ": " + t);
            }
        }
        // Counts every holder, skipped ones included, not the cards they produced.
        index.recipeCount = sorted.size();

        // Everything that never went through the recipe manager.
        safely(() -> Extras.brewing(index.categories, level, allItems, index.displays::add), log, "brewing");
        safely(() -> Extras.fuels(index.categories, level, allItems, index.displays::add), log, "fuels");
        safely(() -> Extras.compost(index.categories, level, allItems, index.displays::add), log, "compost");
        safely(() -> index.growth(allItems), log, "growth");

        // Must come after every source has added its cards; a display added later would be missing
        // from byCategory, byOutput and byInput.
        index.link();
        index.buildMillis = System.currentTimeMillis() - start;

        log.accept("KEI: indexed " + index.entries.size() + " items, " + index.recipeCount + " recipes, "
                + index.displays.size() + " cards in " + index.buildMillis + " ms"
                + (failed > 0 ? " (" + failed + " recipes skipped)" : ""));
        return index;
    }

    private static void safely(Runnable task, Consumer<String> log, String what) {
        try { task.run(); }
        catch (Throwable t) { log.accept("KEI: could not read " + what + ": " + t); }
    }

    private void buildItems(Level level) {
        FeatureFlagSet flags = level.enabledFeatures();
        // If the rebuild fails the tabs may be empty, and the registry pass below still fills the
        // item list.
        try { CreativeModeTabs.tryRebuildTabContents(flags, true, level.registryAccess()); }
        catch (Throwable ignored) { }

        // Keyed by item + components, so variants such as potions stay distinct. The names of the
        // tabs each stack appears in are collected alongside.
        Map<StackKey, StringBuilder> tabNames = new LinkedHashMap<>();
        Map<StackKey, ItemStack> stacks = new LinkedHashMap<>();
        Set<Item> seenItems = new HashSet<>();

        for (CreativeModeTab tab : CreativeModeTabs.allTabs()) {
            if (tab.getType() != CreativeModeTab.Type.CATEGORY) continue; // skips inventory, search and hotbar
            String tabName;
            try { tabName = tab.getDisplayName().getString(); } catch (RuntimeException e) { tabName = ""; }
            Collection<ItemStack> contents;
            try { contents = tab.getDisplayItems(); } catch (RuntimeException e) { continue; }
            for (ItemStack stack : contents) {
                if (stack.isEmpty()) continue;
                StackKey key = new StackKey(stack);
                // The first stack seen for a key wins, with its count set to 1. Later sightings
                // only add their tab name, so a stack in tabs A and B ends up with "A\nB".
                if (!stacks.containsKey(key)) {
                    stacks.put(key, stack.copyWithCount(1));
                    tabNames.put(key, new StringBuilder(tabName));
                    seenItems.add(stack.getItem());
                } else tabNames.get(key).append('\n').append(tabName);
            }
        }
        // Registered items that no tab lists.
        for (Item item : BuiltInRegistries.ITEM) {
            // seenItems holds items, not keys, so an item shown in any tab, even only as a
            // variant, is not added again in its plain form.
            if (item == Items.AIR || seenItems.contains(item)) continue;
            try {
                if (!item.isEnabled(flags)) continue;
                ItemStack stack = new ItemStack(item);
                if (stack.isEmpty()) continue;
                StackKey key = new StackKey(stack);
                stacks.put(key, stack);
                tabNames.put(key, new StringBuilder());
            } catch (RuntimeException ignored) { }
        }
        int order = 0;
        for (Map.Entry<StackKey, ItemStack> e : stacks.entrySet()) {
            try {
                // order++ runs before the Entry is made, so an entry that fails to build leaves a
                // gap in the numbering. Tab stacks come first, in tab order, then the leftover
                // registry items.
                Entry entry = new Entry(e.getValue(), order++, tabNames.get(e.getKey()).toString());
                entries.add(entry);
                // Stacks that differ only in components outside ItemKey's list share a key; the
                // first entry keeps it.
                entryByKey.putIfAbsent(entry.key, entry);
            } catch (RuntimeException ignored) { }
        }
    }

    private void growth(List<ItemStack> all) {
        for (ItemStack stack : all) {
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
        // Only categories that received at least one card get a key in byCategory.
        for (Display d : displays) if (seen.add(d.category)) all.add(d.category);
        all.sort(Comparator.comparingInt(c -> c.order));
        for (Category c : all) byCategory.put(c, new ArrayList<>());

        for (Display d : displays) {
            // Never null, because every display's category was added in the loop above.
            byCategory.get(d.category).add(d);
            for (ItemKey key : d.outputKeys()) byOutput.computeIfAbsent(key, k -> new ArrayList<>()).add(d);
            for (ItemKey key : d.inputKeys()) byInput.computeIfAbsent(key, k -> new ArrayList<>()).add(d);
        }
        // Which categories take a given item as their machine.
        for (Category c : all) {
            for (ItemStack catalyst : c.catalysts) {
                List<Category> list = catalystOf.computeIfAbsent(ItemKey.of(catalyst), k -> new ArrayList<>());
                // Keeps a category once per catalyst even when it lists the same item twice.
                if (!list.contains(c)) list.add(c);
            }
        }
    }

    // --- queries ----------------------------------------------------------------------------------

    public Entry entry(ItemStack stack) {
        ItemKey key = ItemKey.of(stack);
        Entry e = entryByKey.get(key);
        // A variant with no entry of its own falls back to its blank item's entry. The result is
        // null when neither exists.
        return e != null ? e : entryByKey.get(key.base());
    }

    /** Everything that produces {@code stack}. */
    public List<Display> recipesFor(ItemStack stack) { return lookup(byOutput, stack); }

    /** Everything {@code stack} goes into — and the categories it works in as a machine. */
    public List<Display> usesOf(ItemStack stack) {
        // The linked set drops a display found both as a station card and as an input, and keeps
        // station categories first.
        Set<Display> out = new LinkedHashSet<>();
        ItemKey key = ItemKey.of(stack);
        // A variant also counts as a machine wherever its blank item does.
        List<Category> stations = new ArrayList<>(catalystOf.getOrDefault(key, List.of()));
        if (key.hasSubtype()) stations.addAll(catalystOf.getOrDefault(key.base(), List.of()));
        for (Category c : stations) out.addAll(byCategory.getOrDefault(c, List.of()));
        out.addAll(lookup(byInput, stack));
        return new ArrayList<>(out);
    }

    private static List<Display> lookup(Map<ItemKey, List<Display>> map, ItemStack stack) {
        ItemKey key = ItemKey.of(stack);
        List<Display> exact = map.getOrDefault(key, List.of());
        // Without a subtype this hands back the map's own list, not a copy.
        if (!key.hasSubtype()) return exact;
        // A variant also matches what is keyed by its blank item.
        Map<Display, Boolean> seen = new IdentityHashMap<>();
        List<Display> result = new ArrayList<>();
        for (Display d : exact) if (seen.put(d, true) == null) result.add(d);
        for (Display d : map.getOrDefault(key.base(), List.of())) if (seen.put(d, true) == null) result.add(d);
        return result;
    }

    /** False while the index is empty. */
    public boolean hasRecipes(ItemStack stack) { return !recipesFor(stack).isEmpty(); }

    /** Item + components, for grouping the creative tabs. */
    private static final class StackKey {
        private final ItemStack stack;
        private final int hash;
        StackKey(ItemStack stack) {
            this.stack = stack;
            // The hash is computed once. equals and hashCode both use item plus components, so
            // they agree.
            this.hash = ItemStack.hashItemAndComponents(stack);
        }
        @Override public boolean equals(Object o) {
            return o instanceof StackKey k && ItemStack.isSameItemSameComponents(this.stack, k.stack);
        }
        @Override public int hashCode() { return hash; }
    }
}
