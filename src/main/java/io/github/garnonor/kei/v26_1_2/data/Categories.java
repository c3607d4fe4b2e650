/*
 * Holds the recipe categories for one session. The built-in categories and their catalysts are
 * created when the object is built. Categories for other recipe types are created on demand by
 * forType and kept in first-seen order. For each new category, forType picks the icon, title and
 * station catalyst, using itemNamed to find an item in the type's namespace named after the type
 * and titleFor to find a translated or derived name. Later calls for a known type only add their
 * station as another catalyst, and generic() exposes the on-demand categories.
 */
package io.github.garnonor.kei.v26_1_2.data;

import io.github.garnonor.kei.v26_1_2.Ids;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Recipe categories: the built-in ones plus one generic category per other
 * {@code RecipeType}, created on first sight by {@link #forType}, with the
 * station item looked up from the type's path.
 */
public final class Categories {

    /**
     * Built-in orders run from 0 to 60, so they sort ahead of generic categories, which start at
     * 100. The calls chain because catalyst returns the category.
     */
    public final Category crafting = builtin("crafting", Category.Kind.CRAFTING, Items.CRAFTING_TABLE, 0)
        .catalyst(new ItemStack(Items.CRAFTING_TABLE));
    public final Category smelting = builtin("smelting", Category.Kind.COOKING, Items.FURNACE, 10)
        .catalyst(new ItemStack(Items.FURNACE));
    public final Category blasting = builtin("blasting", Category.Kind.COOKING, Items.BLAST_FURNACE, 11)
        .catalyst(new ItemStack(Items.BLAST_FURNACE));
    public final Category smoking = builtin("smoking", Category.Kind.COOKING, Items.SMOKER, 12)
        .catalyst(new ItemStack(Items.SMOKER));
    /**
     * Campfire recipes list both campfire kinds as stations; Category.catalyst keeps both because
     * they are different items.
     */
    public final Category campfire = builtin("campfire", Category.Kind.COOKING, Items.CAMPFIRE, 13)
        .catalyst(new ItemStack(Items.CAMPFIRE))
        .catalyst(new ItemStack(Items.SOUL_CAMPFIRE));
    public final Category stonecutting = builtin("stonecutting", Category.Kind.STONECUTTING, Items.STONECUTTER, 20)
        .catalyst(new ItemStack(Items.STONECUTTER));
    public final Category smithing = builtin("smithing", Category.Kind.SMITHING, Items.SMITHING_TABLE, 21)
        .catalyst(new ItemStack(Items.SMITHING_TABLE));
    public final Category brewing = builtin("brewing", Category.Kind.BREWING, Items.BREWING_STAND, 30)
        .catalyst(new ItemStack(Items.BREWING_STAND));
    /**
     * Fuel shows coal as its icon but lists all three furnace-type blocks as catalysts.
     */
    public final Category fuel = builtin("fuel", Category.Kind.FUEL, Items.COAL, 40)
        .catalyst(new ItemStack(Items.FURNACE))
        .catalyst(new ItemStack(Items.BLAST_FURNACE))
        .catalyst(new ItemStack(Items.SMOKER));
    public final Category compost = builtin("compost", Category.Kind.COMPOST, Items.COMPOSTER, 41)
        .catalyst(new ItemStack(Items.COMPOSTER));
    public final Category growth = builtin("growth", Category.Kind.GROWTH, Items.WHEAT_SEEDS, 50)
        .catalyst(new ItemStack(Items.BONE_MEAL));
    public final Category drops = builtin("drops", Category.Kind.DROPS, Items.IRON_PICKAXE, 60);
    /** Info card, ordered after the other built-in categories. */
    public final Category info = builtin("info", Category.Kind.INFO, Items.BOOK, 1000);

    /**
     * Keyed by recipe type id. Insertion order is kept so generic() yields categories in the order
     * their types were first seen.
     */
    private final Map<Identifier, Category> byType = new LinkedHashMap<>();
    /**
     * Order for the next new generic category, incremented on each creation: the first type seen
     * gets 100, the second 101, and so on.
     */
    private int nextOrder = 100;

    private static Category builtin(String name, Category.Kind kind, Item icon, int order) {
        // Ids go through Ids.kei and titles use the kei.category.<name> translation key, e.g.
        // smelting gives kei.category.smelting.
        return new Category(
            Ids.kei(name), kind, Component.translatable("kei.category." + name),
            new ItemStack(icon), order
        );
    }

    /**
     * Field initializers have already run here, so crafting exists and gains the crafter as a
     * second catalyst.
     */
    public Categories() {
        // The crafter also makes crafting recipes.
        crafting.catalyst(new ItemStack(Items.CRAFTER));
    }

    /** Category for an arbitrary {@code RecipeType}, created on first sight. */
    public Category forType(Identifier type, ItemStack station, ItemStack fallbackIcon) {
        Category existing = byType.get(type);
        if (existing != null) {
            // A known type keeps its first icon and title; a new non-empty station only adds to
            // its catalyst list, where Category.catalyst drops duplicates. fallbackIcon is ignored
            // on this path.
            if (!station.isEmpty()) {
                existing.catalyst(station);
            }

            return existing;
        }

        // Icon priority: the given station, then an item named after the type, then a single-count
        // copy of the fallback, then a knowledge book.
        ItemStack icon = station;
        if (icon.isEmpty()) {
            icon = itemNamed(type);
        }

        if (icon.isEmpty()) {
            icon = fallbackIcon.isEmpty() ? new ItemStack(Items.KNOWLEDGE_BOOK) : fallbackIcon.copyWithCount(1);
        }

        // With no station, the title falls back to the name of the item found from the type's
        // name.
        Component title = titleFor(type, station.isEmpty() ? itemNamed(type) : station);
        Category category = new Category(type, Category.Kind.GENERIC, title, icon, nextOrder++);
        if (!station.isEmpty()) {
            category.catalyst(station);
        } else {
            // Without a station, the item found from the type's name also serves as catalyst, so
            // the category can still show where its recipes are made.
            ItemStack named = itemNamed(type);
            if (!named.isEmpty()) {
                category.catalyst(named);
            }
        }

        byType.put(type, category);
        return category;
    }

    /**
     * The mod's item whose id matches a recipe type: the same path or a station-like
     * form of it ({@code knapping} -> {@code knapper}), else an item of the mod whose
     * name ends or starts with one of those as a word.
     */
    private static ItemStack itemNamed(Identifier type) {
        String path = type.getPath();
        // Only the last path segment counts, so a type machine/crushing is matched as crushing.
        int slash = path.lastIndexOf('/');
        if (slash >= 0) {
            path = path.substring(slash + 1);
        }

        // Both branches strip the last three characters, so crushing gives the stem crush; a path
        // without the ending is used whole.
        String stem = path.endsWith("ying") ? path.substring(0, path.length() - 3)
            : path.endsWith("ing") ? path.substring(0, path.length() - 3) : path;
        // For crushing the candidates are crushing, crusher, crushor, crush, crushinger and
        // crushery. They are tried in that order as exact ids in the type's namespace.
        String[] candidates = {path, stem + "er", stem + "or", stem, path + "er", stem + "ery"};
        for (String candidate : candidates) {
            Item item = BuiltInRegistries.ITEM.getOptional(Ids.of(type.getNamespace(), candidate))
                .orElse(Items.AIR);
            // A missing id yields AIR, so the first existing candidate wins and the registry scan
            // below is skipped.
            if (item != Items.AIR) {
                return new ItemStack(item);
            }
        }

        Item suffix = null;
        Item prefix = null;
        // Fallback: scans every registered item, keeping only those in the type's namespace.
        for (Item item : BuiltInRegistries.ITEM) {
            Identifier id = BuiltInRegistries.ITEM.getKey(item);
            if (!id.getNamespace().equals(type.getNamespace())) {
                continue;
            }

            String name = id.getPath();
            for (String candidate : candidates) {
                if (candidate.length() < 3) {
                    continue; // too short to anchor an item name ("er", "or")
                }

                // Among several matches, the first seen is kept unless a later one is a block item
                // and the kept one is not.
                if (name.endsWith("_" + candidate) && (suffix == null || better(item, suffix))) {
                    suffix = item; // large_cooking_pot -> ...cooking_pot
                } else if (name.startsWith(candidate + "_") && (prefix == null || better(item, prefix))) {
                    prefix = item; // cooking_pot -> cooking_pot_stove, cooking_pot_*
                }
            }
        }

        // A suffix match beats any prefix match. With neither, EMPTY tells forType to try its next
        // icon source.
        Item found = suffix != null ? suffix : prefix;
        return found == null ? ItemStack.EMPTY : new ItemStack(found);
    }

    /**
     * True only when a block item would replace a non-block item, so ties keep the earlier
     * registry entry.
     */
    private static boolean better(Item candidate, Item current) {
        // Prefer block items over plain items.
        return candidate instanceof BlockItem
            && !(current instanceof BlockItem);
    }

    /**
     * A category name for a recipe type: the first translation found among common
     * key shapes, else the station item's name, else the prettified path.
     */
    private static Component titleFor(Identifier type, ItemStack station) {
        Language language = Language.getInstance();
        String ns = type.getNamespace();
        // Slashes become dots in the keys, so example:machine/crushing tries
        // recipe_type.example.machine.crushing first.
        String path = type.getPath().replace('/', '.');
        for (String key : new String[]{
            "recipe_type." + ns + "." + path, ns + ".recipe_type." + path,
            "gui." + ns + ".category." + path, ns + ".category." + path,
            "jei.category." + ns + "." + path, "category." + ns + "." + path,
            "container." + ns + "." + path, "block." + ns + "." + path}) {
            // Keys are tried in array order, and the first one the current language has is
            // returned as a translatable component.
            if (language.has(key)) {
                return Component.translatable(key);
            }
        }

        if (!station.isEmpty()) {
            return station.getHoverName();
        }

        // Only the last segment is prettified: machine/log_cutting becomes Log Cutting.
        String last = type.getPath();
        int slash = last.lastIndexOf('/');
        if (slash >= 0) {
            last = last.substring(slash + 1);
        }

        StringBuilder pretty = new StringBuilder();
        for (String word : last.split("[_\\-]")) {
            // Doubled separators produce empty words; skipping them avoids extra spaces.
            if (word.isEmpty()) continue;
            if (pretty.length() > 0) pretty.append(' ');
            pretty.append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
        }
        // A literal, so this title does not follow language changes.
        return Component.literal(pretty.toString());
    }

    public Iterable<Category> generic() {
        // This is the map's live values view, so categories created later also appear in it.
        return byType.values();
    }
}
