package io.github.garnonor.kei.v1_21_10.client.logic;

import io.github.garnonor.kei.v1_21_10.Ids;
import io.github.garnonor.kei.v1_21_10.data.Entry;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SpawnEggItem;

/** collapses families of near-identical items, such as sixteen colors of one thing, onto a
 * shared group key. a color family only spans one namespace, and all spawn eggs share one group. */
public final class Groups {

	private Groups() {}

	private static final String[] COLORS = {"light_blue", "light_gray", "magenta", "orange", "yellow", "purple", "white", "brown",
			"green", "black", "lime", "pink", "gray", "cyan", "blue", "red"};

	/** the entries that carry a group key mapped to that key. everything else is absent. */
	public static Map<Entry, String> compute(List<Entry> entries) {
		Map<String, List<Entry>> byKey = new LinkedHashMap<>();
		for (Entry entry : entries) {
			String key = key(entry);
			if (key != null) byKey.computeIfAbsent(key, ignored -> new ArrayList<>()).add(entry);
		}
		// identity keys, so lookups must use the same Entry instances that were passed in.
		Map<Entry, String> out = new IdentityHashMap<>();
		for (Map.Entry<String, List<Entry>> group : byKey.entrySet()) {
			// subtype families of one item need three members, color and spawn egg families six
			int minimum = group.getKey().startsWith("item:") ? 3 : 6;
			if (group.getValue().size() >= minimum)
				for (Entry entry : group.getValue()) out.put(entry, group.getKey());
		}
		return out;
	}

	private static String key(Entry entry) {
		Item item = entry.stack.getItem();
		// checked first, so spawn eggs never fall into a color group.
		if (item instanceof SpawnEggItem) return "spawn_eggs";
		ResourceLocation id = Ids.item(item);
		String path = id.getPath();
		for (String color : COLORS)
			if (path.startsWith(color + "_") && path.length() > color.length() + 1)
				return "color:" + id.getNamespace() + ":" + path.substring(color.length() + 1);
		// a color key wins over a subtype key.
		if (entry.key.hasSubtype()) return "item:" + id;   // variants sharing one item id
		return null;
	}
}
