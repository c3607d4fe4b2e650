package io.github.garnonor.kei.v1_21_8.client.logic;

import io.github.garnonor.kei.v1_21_8.Ids;
import io.github.garnonor.kei.v1_21_8.data.Entry;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SpawnEggItem;

/** Sorts entries into families: spawn eggs, colour variants and subtypes of one item. */
public final class Groups {

    /**
     * Colour prefixes, with longer names before the shorter ones they contain so that
     * "light_blue" is matched before "blue".
     */
    private static final String[] COLORS = {
        "light_blue", "light_gray", "magenta", "orange", "yellow", "purple", "white", "brown",
        "green", "black", "lime", "pink", "gray", "cyan", "blue", "red"
    };

    private Groups() {
    }

    /**
     * Maps each grouped entry to its group key from {@link #key}. Subtype groups need at least 3
     * members, all other groups at least 6.
     */
    public static Map<Entry, String> compute(List<Entry> entries) {
        // Insertion order keeps groups in the order their first member appears.
        Map<String, List<Entry>> byKey = new LinkedHashMap<>();
        for (Entry entry : entries) {
            String key = key(entry);
            if (key != null) {
                byKey.computeIfAbsent(key, k -> new ArrayList<>()).add(entry);
            }
        }
        // Keyed by identity, so lookups must use the same Entry instances that were passed in.
        Map<Entry, String> out = new IdentityHashMap<>();
        for (Map.Entry<String, List<Entry>> group : byKey.entrySet()) {
            // Only keys built from subtypes start with "item:", so the prefix identifies them.
            boolean subtypeGroup = group.getKey().startsWith("item:");
            if (group.getValue().size() >= (subtypeGroup ? 3 : 6)) {
                for (Entry entry : group.getValue()) {
                    out.put(entry, group.getKey());
                }
            }
        }
        return out;
    }

    /**
     * The grouping key for one entry, or null if it belongs to no family.
     */
    private static String key(Entry entry) {
        Item item = entry.stack.getItem();
        // Spawn eggs are checked first, so they are never grouped by colour.
        if (item instanceof SpawnEggItem) {
            return "spawn_eggs";
        }
        ResourceLocation id = Ids.item(item);
        String path = id.getPath();
        for (String color : COLORS) {
            // The length check rejects a path that is only the colour and an underscore. For
            // example, "light_blue_wool" in namespace minecraft gives "color:minecraft:wool".
            if (path.startsWith(color + "_") && path.length() > color.length() + 1) {
                return "color:" + id.getNamespace() + ":" + path.substring(color.length() + 1);
            }
        }
        // Entries with a subtype group under their item id, and everything else stays ungrouped.
        return entry.key.hasSubtype() ? "item:" + id : null;
    }
}
