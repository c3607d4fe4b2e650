/*
 * Assigns item-list entries to named groups using a key built from each item. Spawn eggs share one
 * key, colour variants share a key made from the path left after the colour prefix, and subtyped
 * items are keyed by their id. Groups smaller than their threshold are dropped, and ungrouped
 * entries are absent from the returned map.
 */
package io.github.garnonor.kei.v26_3.client.logic;

import io.github.garnonor.kei.v26_3.Ids;
import io.github.garnonor.kei.v26_3.data.Entry;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SpawnEggItem;

/**
 * Groups item-list entries into colour variants, spawn eggs and subtype sets.
 */
public final class Groups {
    private static final String[] COLORS = {
        "light_blue", "light_gray", "magenta", "orange", "yellow", "purple",
        "white", "brown", "green", "black", "lime", "pink",
        "gray", "cyan", "blue", "red"
    };

    private Groups() {
    }

    public static Map<Entry, String> compute(List<Entry> entries) {
        Map<String, List<Entry>> byKey = new LinkedHashMap<>();

        for (Entry entry : entries) {
            String key = key(entry);
            if (key != null) {
                byKey.computeIfAbsent(key, k -> new ArrayList<>()).add(entry);
            }
        }

        // Keyed by reference, so callers must look up the same Entry objects that were passed in.
        Map<Entry, String> out = new IdentityHashMap<>();

        for (Map.Entry<String, List<Entry>> group : byKey.entrySet()) {
            // Subtype sets need three members, other groups six.
            int min = group.getKey().startsWith("item:") ? 3 : 6;

            if (group.getValue().size() >= min) {
                for (Entry entry : group.getValue()) {
                    out.put(entry, group.getKey());
                }
            }
        }

        return out;
    }

    private static String key(Entry entry) {
        Item item = entry.stack.getItem();

        if (item instanceof SpawnEggItem) {
            return "spawn_eggs";
        }

        Identifier id = Ids.item(item);
        String path = id.getPath();

        for (String color : COLORS) {
            // The length check requires text after the prefix, so minecraft:red_wool gives the key
            // color:minecraft:wool.
            if (path.startsWith(color + "_") && path.length() > color.length() + 1) {
                return "color:" + id.getNamespace() + ":" + path.substring(color.length() + 1);
            }
        }

        // Items without a colour prefix are grouped by full id only when their key has a subtype;
        // null leaves them ungrouped.
        return entry.key.hasSubtype() ? "item:" + id : null;
    }
}
