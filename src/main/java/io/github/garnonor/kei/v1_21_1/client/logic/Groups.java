/*
 * Sorts entries into series by a derived key. All spawn eggs share one key, and items whose path
 * starts with a listed colour plus an underscore are keyed by namespace and the rest of the path.
 * Other entries with subtypes are keyed by item id. compute keeps buckets of at least six, or
 * three for item-id keys, in an identity map.
 */
package io.github.garnonor.kei.v1_21_1.client.logic;

import io.github.garnonor.kei.v1_21_1.Ids;
import io.github.garnonor.kei.v1_21_1.data.Entry;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SpawnEggItem;

/**
 * Detects series of related items: six or more entries sharing a group key form a group
 * (three for items with subtypes). Returns a map from grouped entry to the group's key.
 */
public final class Groups {
    private static final String[] COLORS = {
            "light_blue", "light_gray", "magenta", "orange", "yellow", "purple", "white",
            "brown", "green", "black", "lime", "pink", "gray", "cyan", "blue", "red"
    };

    private Groups() {}

    public static Map<Entry, String> compute(List<Entry> entries) {
        var byKey = new LinkedHashMap<String, List<Entry>>();
        for (var entry : entries) {
            var key = key(entry);
            if (key != null) byKey.computeIfAbsent(key, k -> new ArrayList<>()).add(entry);
        }
        var out = new IdentityHashMap<Entry, String>();
        for (var group : byKey.entrySet()) {
            int min = group.getKey().startsWith("item:") ? 3 : 6;
            if (group.getValue().size() >= min) for (var entry : group.getValue()) out.put(entry, group.getKey());
        }
        return out;
    }

    private static String key(Entry entry) {
        Item item = entry.stack.getItem();
        if (item instanceof SpawnEggItem) return "spawn_eggs";
        ResourceLocation id = Ids.item(item);
        var path = id.getPath();
        // For example, minecraft:red_wool gives color:minecraft:wool. The length check rejects a
        // bare red_ with nothing after it.
        for (var color : COLORS)
            if (path.startsWith(color + "_") && path.length() > color.length() + 1)
                return "color:" + id.getNamespace() + ":" + path.substring(color.length() + 1);
        return entry.key.hasSubtype() ? "item:" + id : null;
    }
}
