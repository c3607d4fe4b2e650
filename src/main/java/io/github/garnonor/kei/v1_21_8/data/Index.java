package io.github.garnonor.kei.v1_21_8.data;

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
 * Everything read once and reused: the item list with its tab names, one
 * {@link Entry} per item, and the {@link Display} cards grouped by category
 * plus lookup maps for both directions ("how to craft", "used in").
 */
public final class Index {

    public final Categories categories;
    public final List<Entry> entries = new ArrayList<>();
    // Every card, in build order.
    public final List<Display> displays = new ArrayList<>();
    // Cards grouped by category, in category order.
    public final Map<Category, List<Display>> byCategory = new LinkedHashMap<>();

    // Reverse indexes over every card, built once from the input and output
    // slots: "where do I use this" and "how do I get this". The maps are
    // keyed by subtype-sensitive ItemKey so that variants such as potions and
    // enchanted books are found separately; lookups for a variant also
    // include the cards of its base item.
    private final Map<ItemKey, List<Display>> byOutput = new HashMap<>();
    private final Map<ItemKey, List<Display>> byInput = new HashMap<>();
    // Catalyst item to the categories it serves.
    private final Map<ItemKey, List<Category>> catalystOf = new HashMap<>();

    /** Item key to its browser entry. */
    private final Map<ItemKey, Entry> entryByKey = new HashMap<>();

    public int recipeCount;
    public long buildMillis;

    /**
     * Only the EMPTY placeholder is built with ready false, so it alone has null categories.
     */
    private Index(boolean ready) {
        categories = ready ? new Categories() : null;
    }

    /**
     * Shared by every caller of empty(); anything that touches categories must first check
     * isEmpty().
     */
    private static final Index EMPTY = new Index(false);

    /** The not-yet-built placeholder: no entries and no cards. */
    public static Index empty() {return EMPTY;}

    /**
     * Only entries are checked, so a built index that found no items also counts as empty.
     */
    public boolean isEmpty() {return entries.isEmpty();}

    /**
     * The order matters: items come first because the recipe reader and the Extras readers need
     * allItems, and link() comes last because it indexes only the cards that exist by then.
     */
    public static Index build(Level level, Collection<RecipeHolder<?>> recipes, Consumer<String> log) {
        long t = System.currentTimeMillis();
        Index ix = new Index(true);
        ix.buildItems(level);
        // One stack per entry, shared by the recipe reader and the Extras readers.
        List<ItemStack> allItems = new ArrayList<>(ix.entries.size());
        for (Entry e : ix.entries) allItems.add(e.stack);
        RecipeReader reader = new RecipeReader(ix.categories, level, allItems);

        // Stable order: recipes sorted by id.
        List<RecipeHolder<?>> all = new ArrayList<>(recipes);
        // Sorting by id string gives the same card order whatever order the recipe collection
        // iterates in.
        all.sort(Comparator.comparing(h -> RecipeReader.id(h).toString()));
        int bad = 0;
        for (RecipeHolder<?> holder : all) {
            try {
                reader.read(holder, ix.displays::add);
            } catch (Throwable skipped) {
                // Every failure is counted in bad, but only the first five are logged so that a
                // broken pack does not flood the log.
                if (++bad <= 5) log.accept("KEI: skipped recipe " + RecipeReader.id(holder) + ": " + skipped);
            }
        }
        // Counts every recipe given, including skipped ones and ones that produced no card.
        ix.recipeCount = all.size();

        safely(() -> Extras.brewing(ix.categories, level, allItems, ix.displays::add), log, "brewing");
        safely(() -> Extras.fuels(ix.categories, level, allItems, ix.displays::add), log, "fuels");
        safely(() -> Extras.compost(ix.categories, level, allItems, ix.displays::add), log, "compost");
        safely(() -> ix.growth(allItems), log, "growth");

        // A card added after this call would be missing from byCategory and from the reverse maps.
        ix.link();
        ix.buildMillis = System.currentTimeMillis() - t;
        log.accept("KEI: indexed " + ix.entries.size() + " items, " + ix.recipeCount
                + " recipes, " + ix.displays.size() + " cards in " + ix.buildMillis + " ms"
                + (bad > 0 ? " (" + bad + " recipes skipped)" : ""));
        return ix;
    }

    /**
     * Throwable is caught, not just RuntimeException, so an Error in one reader is logged and the
     * build goes on. A step that fails partway keeps the cards it already added.
     */
    private static void safely(Runnable step, Consumer<String> log, String what) {
        try {
            step.run();
        } catch (Throwable t) {
            log.accept("KEI: could not read " + what + ": " + t);
        }
    }

    private void buildItems(Level level) {
        FeatureFlagSet features = level.enabledFeatures();
        try {
            // If the rebuild throws, the tabs keep whatever contents they already had, possibly
            // none.
            CreativeModeTabs.tryRebuildTabContents(features, true, level.registryAccess());
        } catch (Throwable ignored) {
            // Use whatever tab contents are already there.
        }

        // One stack per distinct item and components from the category tabs,
        // together with the names of every tab it appears in (for search).
        Map<StackKey, StringBuilder> tabNames = new LinkedHashMap<>();
        Map<StackKey, ItemStack> sample = new LinkedHashMap<>();
        Set<Item> inTabs = new HashSet<>();
        for (CreativeModeTab tab : CreativeModeTabs.allTabs()) {
            // Only CATEGORY tabs count, so tabs of other types add neither stacks nor tab names.
            if (tab.getType() != CreativeModeTab.Type.CATEGORY) continue;
            String tabName;
            try {
                tabName = tab.getDisplayName().getString();
            } catch (RuntimeException e) {
                tabName = "";
            }
            Collection<ItemStack> contents;
            try {
                contents = tab.getDisplayItems();
            } catch (RuntimeException e) {
                continue;
            }
            for (ItemStack stack : contents) {
                if (stack.isEmpty()) continue;
                StackKey key = new StackKey(stack);
                // The first tab a stack appears in fixes its position; later tabs only append
                // their names, so a stack shown in tabs A and B gets "A\nB".
                if (!sample.containsKey(key)) {
                    // Stored with count 1, so a tab stack shown with a larger count still yields
                    // one plain entry.
                    sample.put(key, stack.copyWithCount(1));
                    tabNames.put(key, new StringBuilder(tabName));
                    inTabs.add(stack.getItem());
                } else tabNames.get(key).append('\n').append(tabName);
            }
        }

        // Enabled registry items that appear in no tab get their default
        // stack, so search can still find them.
        for (Item item : BuiltInRegistries.ITEM) {
            // inTabs holds items, not stacks, so an item with any variant in a tab gets no default
            // stack here.
            if (item == Items.AIR || inTabs.contains(item)) continue;
            try {
                if (!item.isEnabled(features)) continue;
                ItemStack fallback = new ItemStack(item);
                if (fallback.isEmpty()) continue;
                StackKey key = new StackKey(fallback);
                sample.put(key, fallback);
                tabNames.put(key, new StringBuilder());
            } catch (RuntimeException ignored) {
                // A broken item should not hide every other browser entry.
            }
        }

        // Entry order is tab order first, then registry order for the fallback items.
        int order = 0;
        for (Map.Entry<StackKey, ItemStack> item : sample.entrySet()) {
            try {
                Entry e = new Entry(item.getValue(), order++, tabNames.get(item.getKey()).toString());
                entries.add(e);
                // ItemKey looks only at subtype components, so several entries can share one key;
                // the first entry keeps it. order++ runs before the constructor, so a failing
                // entry leaves a gap in the numbers.
                entryByKey.putIfAbsent(e.key, e);
            } catch (RuntimeException ignored) {
                // A failing entry is skipped.
            }
        }
    }

    /**
     * Equal when the item and all components match. The hash is cached once, so the wrapped stack
     * must not change while it is a map key.
     */
    private static final class StackKey {
        private final ItemStack stack;
        private final int hash;

        StackKey(ItemStack stack) {
            this.stack = stack;
            this.hash = ItemStack.hashItemAndComponents(stack);
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof StackKey other && ItemStack.isSameItemSameComponents(stack, other.stack);
        }

        @Override
        public int hashCode() {
            return hash;
        }
    }

    /** One growth card for every item whose block is a plant ({@link Plants}). */
    private void growth(List<ItemStack> allItems) {
        for (ItemStack stack : allItems) {
            Plants.Info info = Plants.of(stack);
            if (info == null) continue;
            Display display = new Display(categories.growth, Category.Kind.GROWTH, null, 172, 44);
            display.input(0, 13, List.of(stack));
            display.extra = info;
            displays.add(display);
        }
    }

    /**
     * Fills byCategory, the reverse maps and catalystOf from the finished card list; it must run
     * only once per index.
     */
    private void link() {
        List<Category> order = new ArrayList<>();
        Set<Category> seen = new HashSet<>();
        for (Display d : displays) if (seen.add(d.category)) order.add(d.category);
        // A stable sort, so categories with equal order keep the order in which they first
        // appeared.
        order.sort(Comparator.comparingInt(c -> c.order));
        for (Category c : order) byCategory.put(c, new ArrayList<>());
        for (Display d : displays) {
            byCategory.get(d.category).add(d);
            // Each card is indexed under every key of its output and input slots.
            for (ItemKey k : d.outputKeys()) byOutput.computeIfAbsent(k, x -> new ArrayList<>()).add(d);
            for (ItemKey k : d.inputKeys()) byInput.computeIfAbsent(k, x -> new ArrayList<>()).add(d);
        }
        // Only categories with at least one card are walked, so a catalyst of an empty category is
        // never registered.
        for (Category c : order) for (ItemStack cat : c.catalysts) {
            List<Category> list = catalystOf.computeIfAbsent(ItemKey.of(cat), x -> new ArrayList<>());
            // Skips a category already recorded for this catalyst, for example when it lists the
            // same catalyst twice.
            if (!list.contains(c)) list.add(c);
        }
    }

    /**
     * Tries the exact key, then the base item; returns null when neither has an entry.
     */
    public Entry entry(ItemStack stack) {
        ItemKey key = ItemKey.of(stack);
        Entry exact = entryByKey.get(key);
        return exact != null ? exact : entryByKey.get(key.base());
    }

    /** Cards whose output holds this item. */
    public List<Display> recipesFor(ItemStack stack) {
        return lookup(byOutput, stack);
    }

    /** Cards where the item is an input or a catalyst ("used in"). */
    public List<Display> usesOf(ItemStack stack) {
        // Deduplicates with Display.equals, while lookup() deduplicates by identity. Catalyst
        // cards come first: a station lists every card of the categories it serves.
        Set<Display> seen = new LinkedHashSet<>();
        ItemKey k = ItemKey.of(stack);
        List<Category> stations = new ArrayList<>(catalystOf.getOrDefault(k, List.of()));
        // A stack with a subtype also counts as a catalyst of its base item.
        if (k.hasSubtype()) stations.addAll(catalystOf.getOrDefault(k.base(), List.of()));
        for (Category c : stations) seen.addAll(byCategory.getOrDefault(c, List.of()));
        seen.addAll(lookup(byInput, stack));
        return new ArrayList<>(seen);
    }

    /** Exact-key matches; for a stack with a subtype also the base-item matches, without duplicates. */
    private static List<Display> lookup(Map<ItemKey, List<Display>> map, ItemStack stack) {
        ItemKey key = ItemKey.of(stack);
        List<Display> direct = map.getOrDefault(key, List.of());
        // Without a subtype this returns the map's own list or an immutable empty list, and
        // callers must not modify either.
        if (!key.hasSubtype()) return direct;
        // Identity map, so duplicates are found by instance whatever Display.equals does.
        Map<Display, Boolean> seen = new IdentityHashMap<>();
        List<Display> out = new ArrayList<>();
        for (Display d : direct) if (seen.put(d, true) == null) out.add(d);
        for (Display d : map.getOrDefault(key.base(), List.of())) if (seen.put(d, true) == null) out.add(d);
        return out;
    }

    public boolean hasRecipes(ItemStack stack) {
        return !recipesFor(stack).isEmpty();
    }
}
