/*
 * Builds the thirteen built-in categories once at construction, each with a translated title, an
 * icon, a sort order and its station catalysts. It also creates a GENERIC category on demand for
 * each recipe type passed to forType, caching it by type so repeat calls share one instance. For
 * those generated categories the icon, catalyst and title are guessed from the item registry and
 * the current language file. generic() then walks them in creation order.
 */
package io.github.garnonor.kei.v1_21_1.data;

import io.github.garnonor.kei.v1_21_1.Ids;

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

/** The fixed native categories plus the generated one-category-per-unmapped-recipe-type factory. */
public final class Categories {
    public final Category crafting, smelting, blasting, smoking, campfire, stonecutting, smithing, brewing, fuel, compost;
    public final Category growth, drops, info;
    private final Map<ResourceLocation, Category> byType = new LinkedHashMap<>();
    /**
     * Handed out and incremented once per newly generated category. Starting at 100 keeps
     * generated ones after the built-ins up to drops (60), and the first nine hundred before info
     * (1000).
     */
    private int nextOrder = 100;

    public Categories() {
        crafting = builtin("crafting", Category.Kind.CRAFTING, Items.CRAFTING_TABLE, 0).catalyst(new ItemStack(Items.CRAFTING_TABLE));
        smelting = builtin("smelting", Category.Kind.COOKING, Items.FURNACE, 10).catalyst(new ItemStack(Items.FURNACE));
        blasting = builtin("blasting", Category.Kind.COOKING, Items.BLAST_FURNACE, 11).catalyst(new ItemStack(Items.BLAST_FURNACE));
        smoking = builtin("smoking", Category.Kind.COOKING, Items.SMOKER, 12).catalyst(new ItemStack(Items.SMOKER));
        campfire = builtin("campfire", Category.Kind.COOKING, Items.CAMPFIRE, 13).catalyst(new ItemStack(Items.CAMPFIRE)).catalyst(new ItemStack(Items.SOUL_CAMPFIRE));
        stonecutting = builtin("stonecutting", Category.Kind.STONECUTTING, Items.STONECUTTER, 20).catalyst(new ItemStack(Items.STONECUTTER));
        smithing = builtin("smithing", Category.Kind.SMITHING, Items.SMITHING_TABLE, 21).catalyst(new ItemStack(Items.SMITHING_TABLE));
        brewing = builtin("brewing", Category.Kind.BREWING, Items.BREWING_STAND, 30).catalyst(new ItemStack(Items.BREWING_STAND));
        fuel = builtin("fuel", Category.Kind.FUEL, Items.COAL, 40).catalyst(new ItemStack(Items.FURNACE)).catalyst(new ItemStack(Items.BLAST_FURNACE)).catalyst(new ItemStack(Items.SMOKER));
        compost = builtin("compost", Category.Kind.COMPOST, Items.COMPOSTER, 41).catalyst(new ItemStack(Items.COMPOSTER));
        growth = builtin("growth", Category.Kind.GROWTH, Items.WHEAT_SEEDS, 50).catalyst(new ItemStack(Items.BONE_MEAL));
        drops = builtin("drops", Category.Kind.DROPS, Items.IRON_PICKAXE, 60);
        info = builtin("info", Category.Kind.INFO, Items.BOOK, 1000);
        // Crafting works with the crafter too, so list it.
        crafting.catalyst(new ItemStack(Items.CRAFTER));
    }

    /**
     * Ids are built with Ids.kei(name), and titles use the key "kei.category.<name>"; the icon is
     * a fresh one-item stack of the given item.
     */
    private static Category builtin(String name, Category.Kind kind, Item icon, int order) {
        return new Category(Ids.kei(name), kind, Component.translatable("kei.category." + name), new ItemStack(icon), order);
    }

    /** Get-or-create the generated category for a recipe type (e.g. {@code ae2:inscriber}). */
    public Category forType(ResourceLocation type, ItemStack stationCatalyst, ItemStack fallbackIcon) {
        // A cached category still gains a non-empty station passed on a later call;
        // Category.catalyst drops duplicates.
        Category existing = byType.get(type);
        if (existing != null) {
            if (!stationCatalyst.isEmpty()) existing.catalyst(stationCatalyst);
            return existing;
        }
        // Icon: the station, else an item named after the type, else the fallback (or a knowledge book).
        ItemStack iconStack = stationCatalyst;
        if (iconStack.isEmpty()) iconStack = itemNamed(type);
        // Only a one-item copy of the fallback is used, so the caller's stack is never shared.
        if (iconStack.isEmpty()) iconStack = fallbackIcon.isEmpty() ? new ItemStack(Items.KNOWLEDGE_BOOK) : fallbackIcon.copyWithCount(1);
        // The title is guessed from the station if there is one, else from the name-guessed item,
        // which may be empty.
        Component title = titleFor(type, stationCatalyst.isEmpty() ? itemNamed(type) : stationCatalyst);

        Category c = new Category(type, Category.Kind.GENERIC, title, iconStack, nextOrder++);
        if (!stationCatalyst.isEmpty()) c.catalyst(stationCatalyst);
        else {
            ItemStack guess = itemNamed(type);
            if (!guess.isEmpty()) c.catalyst(guess); // usually the machine itself shares its type's name
        }
        // Caching by type is what makes later calls return this same instance and order.
        byType.put(type, c);
        return c;
    }

    /** Guess the station item for a type from its name, e.g. {@code <ns>:crushing} -> {@code <ns>:crusher}. */
    private static ItemStack itemNamed(ResourceLocation type) {
        // Only the last path segment is used. For example, "machines/smelting" gives path
        // "smelting" and stem "smelt", so candidates are smelting, smelter, smeltor, smelt,
        // smeltinger, smeltery.
        String path = type.getPath();
        int slash = path.lastIndexOf('/');
        if (slash >= 0) path = path.substring(slash + 1);
        String stem = path.endsWith("ying") ? path.substring(0, path.length() - 3)
                : path.endsWith("ing") ? path.substring(0, path.length() - 3) : path;
        String[] candidates = {path, stem + "er", stem + "or", stem, path + "er", stem + "ery"};
        for (String c : candidates) {
            // Ids are tried in the type's namespace in candidate order, and the first registered
            // item wins.
            Item it = BuiltInRegistries.ITEM.getOptional(Ids.of(type.getNamespace(), c)).orElse(Items.AIR);
            if (it != Items.AIR) return new ItemStack(it);
        }
        // Not found: look in the same namespace for an id ending with "_<candidate>", else starting with "<candidate>_".
        Item suffix = null;
        Item prefix = null;
        // Fallback full registry scan, limited to the type's namespace. Candidates under three
        // characters are skipped so short fragments don't match everything.
        for (Item it : BuiltInRegistries.ITEM) {
            var k = BuiltInRegistries.ITEM.getKey(it);
            if (!k.getNamespace().equals(type.getNamespace())) continue;
            String p = k.getPath();
            for (String c : candidates) {
                if (c.length() < 3) continue;
                // A later match replaces the current pick only when better() holds. Otherwise the
                // first match in registry iteration order stays.
                if (p.endsWith("_" + c) && (suffix == null || better(it, suffix))) suffix = it;
                else if (p.startsWith(c + "_") && (prefix == null || better(it, prefix))) prefix = it;
            }
        }
        // An "_<candidate>" suffix match beats any "<candidate>_" prefix match.
        Item best = suffix != null ? suffix : prefix;
        return best == null ? ItemStack.EMPTY : new ItemStack(best);
    }

    /**
     * The test is strict: two block items or two plain items never replace each other.
     */
    private static boolean better(Item a, Item b) {
        // Prefer block items (a station is almost always a placed machine) over plain items.
        return (a instanceof BlockItem) && !(b instanceof BlockItem);
    }

    /** Hunt for the nicest name the type's mod ships. */
    private static Component titleFor(ResourceLocation type, ItemStack station) {
        Language lang = Language.getInstance();
        String ns = type.getNamespace();
        // Mods disagree on the key shape, so just probe the plausible ones and take the first the language file has.
        String path = type.getPath().replace('/', '.');
        for (String k : new String[]{
                "recipe_type." + ns + "." + path,
                ns + ".recipe_type." + path,
                "gui." + ns + ".category." + path,
                ns + ".category." + path,
                "jei.category." + ns + "." + path,
                "category." + ns + "." + path,
                "container." + ns + "." + path,
                "block." + ns + "." + path,
        }) {
            // The first key present in the current language wins, so the order of the array is the
            // priority.
            if (lang.has(k)) return Component.translatable(k);
        }
        if (!station.isEmpty()) return station.getHoverName();
        String last = type.getPath();
        int slash = last.lastIndexOf('/');
        if (slash >= 0) last = last.substring(slash + 1);
        // Last resort title-cases the last path segment. For example, "machines/ore_washing"
        // becomes "Ore Washing"; empty pieces from doubled separators are skipped.
        StringBuilder sb = new StringBuilder();
        for (String word : last.split("[_\\-]")) {
            if (word.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
        }
        return Component.literal(sb.toString());
    }

    /**
     * Returns the live cache values rather than a copy, in the order the types were first seen.
     */
    public Iterable<Category> generic() { return byType.values(); }
}
