package io.github.garnonor.kei.v1_21_5.client.logic;

import io.github.garnonor.kei.v1_21_5.Ids;
import io.github.garnonor.kei.v1_21_5.data.Entry;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SpawnEggItem;

/** Derived entry groups — no server data needed. Entries group as spawn eggs, as items
 *  whose path is `<color>_<base>` sharing namespace and base, or as subtype variants of
 *  one item. */
public final class Groups {
    private static final String[] COLORS = {
            "light_blue", "light_gray", "magenta", "orange", "yellow",
            "purple", "white", "brown", "green", "black",
            "lime", "pink", "gray", "cyan", "blue", "red",
    };

    private Groups() {}

    /** Every grouped entry's group key; entries of too-small groups are omitted. */
    public static Map<Entry, String> compute(List<Entry> entries) {
        Map<String, List<Entry>> byKey = new LinkedHashMap<>();
        for (Entry entry : entries) {
            String key = key(entry);
            if (key != null) {
                byKey.computeIfAbsent(key, k -> new ArrayList<>()).add(entry);
            }
        }
        // Keyed by identity, so equal entries from different list positions each keep their own
        // mapping.
        Map<Entry, String> out = new IdentityHashMap<>();
        for (Map.Entry<String, List<Entry>> group : byKey.entrySet()) {
            // subtype groups need three members, the others six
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
            // Spawn eggs from every namespace share one group.
            return "spawn_eggs";
        }
        ResourceLocation id = Ids.item(item);
        String path = id.getPath();
        for (String color : COLORS) {
            // The length check rejects a path that is only the color and an underscore. For
            // example, "red_wool" gives "color:minecraft:wool".
            if (path.startsWith(color + "_") && path.length() > color.length() + 1) {
                // family = namespace plus the path after the color
                return "color:" + id.getNamespace() + ":" + path.substring(color.length() + 1);
            }
        }
        // no color family: group subtype variants of the same item
        return entry.key.hasSubtype() ? "item:" + id : null;
    }
}
