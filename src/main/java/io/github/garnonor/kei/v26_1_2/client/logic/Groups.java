package io.github.garnonor.kei.v26_1_2.client.logic;

import io.github.garnonor.kei.v26_1_2.Ids;
import io.github.garnonor.kei.v26_1_2.data.Entry;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SpawnEggItem;

/** Groups entries into families: spawn eggs, colour variants of one item,
 *  and items with subtypes. */
public final class Groups {

    private static final String[] COLORS = {
            "light_blue", "light_gray", "magenta", "orange", "yellow", "purple", "white", "brown",
            "green", "black", "lime", "pink", "gray", "cyan", "blue", "red"
    };

    private Groups() {}

    /** Maps each entry of a large enough group in {@code entries} to its group key. */
    public static Map<Entry, String> compute(List<Entry> entries) {
        Map<String, List<Entry>> byKey = new LinkedHashMap<>();
        for (Entry entry : entries) {
            String key = key(entry);
            // Entries with no key are never grouped.
            if (key != null) byKey.computeIfAbsent(key, k -> new ArrayList<>()).add(entry);
        }
        // Entries are matched by reference, not by equals.
        Map<Entry, String> out = new IdentityHashMap<>();
        for (Map.Entry<String, List<Entry>> group : byKey.entrySet()) {
            // Subtype groups need three members, the others six.
            int min = group.getKey().startsWith("item:") ? 3 : 6;
            // Smaller groups are dropped entirely, and their entries get no key.
            if (group.getValue().size() < min) continue;
            for (Entry entry : group.getValue()) out.put(entry, group.getKey());
        }
        return out;
    }

    private static String key(Entry entry) {
        Item item = entry.stack.getItem();
        // All spawn eggs share one group, whatever their namespace.
        if (item instanceof SpawnEggItem) return "spawn_eggs";
        Identifier id = Ids.item(item);
        String path = id.getPath();
        for (String color : COLORS) {
            // The length check requires something after the prefix. For example, "red_wool" gives
            // "color:minecraft:wool", while "red_" alone does not match.
            if (path.startsWith(color + "_") && path.length() > color.length() + 1) {
                // Keyed by the path with the colour prefix removed.
                return "color:" + id.getNamespace() + ":" + path.substring(color.length() + 1);
            }
        }
        // Otherwise only items with subtypes group, by item id.
        return entry.key.hasSubtype() ? "item:" + id : null;
    }
}
