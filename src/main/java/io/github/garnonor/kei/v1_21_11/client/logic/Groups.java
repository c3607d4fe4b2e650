/*
 * Assigns collapse-group keys to list entries. Spawn eggs share one key. Items whose path starts
 * with one of the colour names plus "_" group by namespace and the rest of the path. Other items
 * with subtypes group by item id. compute keeps only groups of at least 3 for item-id keys or 6
 * for the others, returning an identity map in which entries with no qualifying group are absent.
 */
package io.github.garnonor.kei.v1_21_11.client.logic;

import io.github.garnonor.kei.v1_21_11.Ids;
import io.github.garnonor.kei.v1_21_11.data.Entry;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SpawnEggItem;

public final class Groups {
    private static final String[] COLORS = {
            "light_blue", "light_gray", "magenta", "orange", "yellow", "purple", "white", "brown",
            "green", "black", "lime", "pink", "gray", "cyan", "blue", "red"
    };

    private Groups() {
    }

    public static Map<Entry, String> compute(List<Entry> entries) {
        Map<String, List<Entry>> byKey = new LinkedHashMap<>();
        for (var entry : entries) {
            String key = key(entry);
            if (key != null) {
                byKey.computeIfAbsent(key, k -> new ArrayList<>()).add(entry);
            }
        }
        // Keys by reference, so equal entries at different list positions each get their own
        // mapping.
        Map<Entry, String> out = new IdentityHashMap<>();
        for (var group : byKey.entrySet()) {
            int min = group.getKey().startsWith("item:") ? 3 : 6;
            if (group.getValue().size() >= min) {
                for (var entry : group.getValue()) {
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
        for (var color : COLORS) {
            // The length check requires text after the prefix; "red_wool" in minecraft yields
            // "color:minecraft:wool".
            if (path.startsWith(color + "_") && path.length() > color.length() + 1) {
                return "color:" + id.getNamespace() + ":" + path.substring(color.length() + 1);
            }
        }
        // An item with no colour prefix and no subtype gets null and is never grouped.
        return entry.key.hasSubtype() ? "item:" + id : null;
    }
}
