package io.github.garnonor.kei.v1_21_8.data;

import io.github.garnonor.kei.v1_21_8.Ids;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * The category set: fixed built-in categories with known ids, plus generic categories created on
 * demand by {@link #forType} for other recipe types. For those, the workstation becomes a catalyst
 * and the title comes from a recipe-type translation key when one exists.
 */
public final class Categories {

    /**
     * Built-in orders stay below 100, where generic categories start, and info at 1000 sorts after
     * them.
     */
    public final Category crafting = builtin("crafting", Category.Kind.CRAFTING, Items.CRAFTING_TABLE, 0)
            .catalyst(new ItemStack(Items.CRAFTING_TABLE));
    public final Category smelting = builtin("smelting", Category.Kind.COOKING, Items.FURNACE, 10)
            .catalyst(new ItemStack(Items.FURNACE));
    public final Category blasting = builtin("blasting", Category.Kind.COOKING, Items.BLAST_FURNACE, 11)
            .catalyst(new ItemStack(Items.BLAST_FURNACE));
    public final Category smoking = builtin("smoking", Category.Kind.COOKING, Items.SMOKER, 12)
            .catalyst(new ItemStack(Items.SMOKER));
    public final Category campfire = builtin("campfire", Category.Kind.COOKING, Items.CAMPFIRE, 13)
            .catalyst(new ItemStack(Items.CAMPFIRE)).catalyst(new ItemStack(Items.SOUL_CAMPFIRE));
    public final Category stonecutting = builtin("stonecutting", Category.Kind.STONECUTTING, Items.STONECUTTER, 20)
            .catalyst(new ItemStack(Items.STONECUTTER));
    public final Category smithing = builtin("smithing", Category.Kind.SMITHING, Items.SMITHING_TABLE, 21)
            .catalyst(new ItemStack(Items.SMITHING_TABLE));
    public final Category brewing = builtin("brewing", Category.Kind.BREWING, Items.BREWING_STAND, 30)
            .catalyst(new ItemStack(Items.BREWING_STAND));
    public final Category fuel = builtin("fuel", Category.Kind.FUEL, Items.COAL, 40)
            .catalyst(new ItemStack(Items.FURNACE)).catalyst(new ItemStack(Items.BLAST_FURNACE)).catalyst(new ItemStack(Items.SMOKER));
    public final Category compost = builtin("compost", Category.Kind.COMPOST, Items.COMPOSTER, 41)
            .catalyst(new ItemStack(Items.COMPOSTER));
    public final Category growth = builtin("growth", Category.Kind.GROWTH, Items.WHEAT_SEEDS, 50)
            .catalyst(new ItemStack(Items.BONE_MEAL));
    public final Category drops = builtin("drops", Category.Kind.DROPS, Items.IRON_PICKAXE, 60);
    public final Category info = builtin("info", Category.Kind.INFO, Items.BOOK, 1000);

    private static Category builtin(String name, Category.Kind kind, Item icon, int order) {
        return new Category(Ids.kei(name), kind, Component.translatable("kei.category." + name),
                new ItemStack(icon), order);
    }

    // === generic (dynamic) categories, one per recipe-type id seen in recipes ===

    private final Map<ResourceLocation, Category> byType = new LinkedHashMap<>();
    private int nextOrder = 100;

    public Categories() {
        // This runs after the field initializers, so the crafter comes after the crafting table in
        // the catalyst list.
        crafting.catalyst(new ItemStack(Items.CRAFTER));
    }

    /**
     * Returns the category for a recipe type, creating one on first sight. The recipe's workstation
     * (if any) becomes both the icon and a catalyst; the title is the recipe-type translation key when
     * one exists, otherwise the workstation's name, otherwise a prettified type path.
     */
    public Category forType(ResourceLocation type, ItemStack station, ItemStack fallbackIcon) {
        Category existing = byType.get(type);
        if (existing != null) {
            // Later recipes of a known type can add further stations. Duplicates are ignored by
            // Category.catalyst.
            if (!station.isEmpty()) existing.catalyst(station);
            return existing;
        }
        // Icon priority: explicit workstation, an item named after the type, and only then the
        // fallback icon.
        ItemStack icon = station;
        if (icon.isEmpty()) icon = itemNamed(type);
        // The fallback is copied with count 1 so the icon shows no stack count. With no fallback,
        // a knowledge book is used.
        if (icon.isEmpty()) icon = fallbackIcon.isEmpty() ? new ItemStack(Items.KNOWLEDGE_BOOK) : fallbackIcon.copyWithCount(1);
        Component title = titleFor(type, station.isEmpty() ? itemNamed(type) : station);
        // Each new type takes the next order, so generic categories sort by the order they were
        // first seen.
        Category created = new Category(type, Category.Kind.GENERIC, title, icon, nextOrder++);
        if (!station.isEmpty()) created.catalyst(station);
        else {
            ItemStack named = itemNamed(type);
            if (!named.isEmpty()) created.catalyst(named);
        }
        byType.put(type, created);
        return created;
    }

    /**
     * Finds a plausible workstation item by the recipe type's path: exact form, -er/-or/plain
     * suffixes, then items named "..._<candidate>" or "<candidate>_..." in the same namespace,
     * preferring a BlockItem and the suffix match.
     */
    private static ItemStack itemNamed(ResourceLocation type) {
        String path = type.getPath();
        int slash = path.lastIndexOf('/');
        if (slash >= 0) path = path.substring(slash + 1);
        // Only the segment after the last slash is used. For example, "smelting" gives base
        // "smelt" and the candidates smelting, smelter, smeltor, smelt, smeltinger and smeltery.
        String base = path.endsWith("ying") ? path.substring(0, path.length() - 3)
                : path.endsWith("ing") ? path.substring(0, path.length() - 3) : path;
        String[] candidates = {path, base + "er", base + "or", base, path + "er", base + "ery"};
        for (String c : candidates) {
            // Exact candidates are looked up only in the recipe type's own namespace.
            Item direct = BuiltInRegistries.ITEM.getOptional(Ids.of(type.getNamespace(), c)).orElse(Items.AIR);
            if (direct != Items.AIR) return new ItemStack(direct);
        }
        Item suffix = null;
        Item prefix = null;
        for (Item it : BuiltInRegistries.ITEM) {
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(it);
            if (!id.getNamespace().equals(type.getNamespace())) continue;
            String p = id.getPath();
            for (String c : candidates) {
                // Candidates shorter than 3 characters are skipped so they don't match widely by
                // prefix or suffix.
                if (c.length() < 3) continue;
                // A later item replaces the current pick only if better() holds; otherwise the
                // first match in registry order stays.
                if (p.endsWith("_" + c) && (suffix == null || better(it, suffix))) {
                    suffix = it;
                } else if (p.startsWith(c + "_") && (prefix == null || better(it, prefix))) {
                    prefix = it;
                }
            }
        }
        // Any suffix match wins over every prefix match.
        Item best = suffix != null ? suffix : prefix;
        return best == null ? ItemStack.EMPTY : new ItemStack(best);
    }

    /** Prefer a BlockItem (stations are blocks); otherwise the first found. */
    private static boolean better(Item candidate, Item current) {
        // True only when the candidate is a BlockItem and the current pick is not, so ties keep
        // the earlier item.
        return candidate instanceof BlockItem
                && !(current instanceof BlockItem);
    }

    /** Title from the first translation key that exists, else the station name, else the prettified path. */
    private static Component titleFor(ResourceLocation type, ItemStack station) {
        Language lang = Language.getInstance();
        String ns = type.getNamespace();
        // Slashes become dots in the keys. For example, "mymod:foo/bar" tries
        // "recipe_type.mymod.foo.bar" first; key order is the priority.
        String p = type.getPath().replace('/', '.');
        for (String key : new String[]{
                "recipe_type." + ns + "." + p,
                ns + ".recipe_type." + p,
                "gui." + ns + ".category." + p,
                ns + ".category." + p,
                "jei.category." + ns + "." + p,
                "category." + ns + "." + p,
                "container." + ns + "." + p,
                "block." + ns + "." + p
        }) {
            if (lang.has(key)) return Component.translatable(key);
        }
        if (!station.isEmpty()) return station.getHoverName();
        String last = type.getPath();
        int slash = last.lastIndexOf('/');
        if (slash >= 0) last = last.substring(slash + 1);
        StringBuilder sb = new StringBuilder();
        // The path is split on '_' or '-', and empty pieces from doubled separators are skipped.
        // For example, "foo/alloy_smelting" gives "Alloy Smelting".
        for (String word : last.split("[_\\-]")) {
            if (word.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
        }
        return Component.literal(sb.toString());
    }

    /** All dynamically created categories. */
    public Iterable<Category> generic() {
        // This is a live view in creation order, so categories created later show up in it.
        return byType.values();
    }
}
