package io.github.garnonor.kei.v26_2.data;

import io.github.garnonor.kei.v26_2.Ids;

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
 * Registry of workstation <b>categories</b> — the tabs along the left edge. A category is a
 * collection of one recipe layout plus the blocks that produce it.
 *
 * <p>Built-in categories are here; categories for other recipe types are added via
 * {@link #forType}.
 */
public final class Categories
{
	// ---- built-in, fixed-order instances ----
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
	// plant growth, with bone meal as the catalyst
	public final Category growth = builtin("growth", Category.Kind.GROWTH, Items.WHEAT_SEEDS, 50).catalyst(new ItemStack(Items.BONE_MEAL));
	// world drops
	public final Category drops = builtin("drops", Category.Kind.DROPS, Items.IRON_PICKAXE, 60);
	/**
	 * Order 1000 keeps info after the generic categories, which are numbered from 100.
	 */
	public final Category info = builtin("info", Category.Kind.INFO, Items.BOOK, 1000);

	/** Auto-discovered generic crafting-style types (mod machines, datapack recipe types). */
	private final Map<Identifier, Category> byType = new LinkedHashMap<>();

	/** Generic categories get increasing order, after built-ins, discovery order. */
	private int nextOrder = 100;

	public Categories()
	{
		// The Crafter crafts the same recipes as the Crafting Table, so it joins the crafting catalysts.
		crafting.catalyst(new ItemStack(Items.CRAFTER));
	}

	private static Category builtin(String name, Category.Kind kind, Item icon, int order)
	{
		return new Category(Ids.kei(name), kind, Component.translatable("kei.category." + name), new ItemStack(icon),
			order);
	}

	/** Get/create the generic category for a recipe type. A known catalyst {@code station} is added to
	 *  the station row and used as the icon; otherwise an item named after the type is looked up, and
	 *  the given fallback icon (or a knowledge book) is the last resort. */
	public Category forType(Identifier type, ItemStack station, ItemStack fallbackIcon)
	{
		// For a known type, only the catalysts can still grow; the icon and title stay as they
		// were on the first call. Category.catalyst ignores duplicates.
		Category existing = byType.get(type);
		if(existing != null)
		{
			if(!station.isEmpty())
				existing.catalyst(station);
			return existing;
		}
		// icon: the catalyst when known; else a same-named item; else the fallback icon or a knowledge book
		ItemStack icon = station;
		if(icon.isEmpty())
			icon = itemNamed(type);
		if(icon.isEmpty())
			icon = fallbackIcon.isEmpty() ? new ItemStack(Items.KNOWLEDGE_BOOK) : fallbackIcon.copyWithCount(1);
		// title: translation key first, then the machine's name, then the humanized path
		Component title = titleFor(type, station.isEmpty() ? itemNamed(type) : station);
		Category c = new Category(type, Category.Kind.GENERIC, title, icon, nextOrder++);
		if(!station.isEmpty())
			c.catalyst(station);
		else
		{
			// This local shadows the byType map field only inside this block.
			ItemStack byType = itemNamed(type);
			if(!byType.isEmpty())
				c.catalyst(byType); // the same-named item stands in as the station
		}
		// nextOrder advances once per newly seen type, so tab order follows discovery order.
		byType.put(type, c);
		return c;
	}

	/** Find an item named after the type ("mod:brewing" → "mod:brewer"/"mod:brewery"/…); block
	 *  items preferred. No match → empty. */
	private static ItemStack itemNamed(Identifier type)
	{
		String path = type.getPath();
		int slash = path.lastIndexOf('/');
		if(slash >= 0)
			path = path.substring(slash + 1);
		// Both suffixes drop three letters. For example, "smelting" gives the root "smelt" and
		// "drying" gives "dry".
		String root = path.endsWith("ying") ? path.substring(0, path.length() - 3)
			: path.endsWith("ing") ? path.substring(0, path.length() - 3) : path;
		// Candidates are tried in this order; the first registered id wins. For "smelting" they
		// are smelting, smelter, smeltor, smelt, smeltinger, smeltery.
		String[] ids = {path, root + "er", root + "or", root, path + "er", root + "ery"};
		for(String p : ids)
		{
			Item it = BuiltInRegistries.ITEM
				.getOptional(Ids.of(type.getNamespace(), p)).orElse(Items.AIR);
			if(it != Items.AIR)
				return new ItemStack(it);
		}
		// the machine's item is often "<prefix>_<name>" or "<name>_<suffix>"; suffix matches win over
		// prefix matches, and block items win within each
		Item bySuffix = null, byPrefix = null;
		// This full registry scan only runs when no exact candidate id exists, and only looks at
		// items in the type's namespace.
		for(Item it : BuiltInRegistries.ITEM)
		{
			Identifier rl = BuiltInRegistries.ITEM.getKey(it);
			if(!rl.getNamespace().equals(type.getNamespace()))
				continue;
			String ip = rl.getPath();
			for(String p : ids)
			{
				if(p.length() < 3)
					continue; // short names would match too much of the namespace
				// A path matching a candidate as a suffix is never also counted as a prefix match.
				// Among equally good matches, the first in registry order is kept.
				if(ip.endsWith("_" + p) && (bySuffix == null || better(it, bySuffix)))
					bySuffix = it;
				else if(ip.startsWith(p + "_") && (byPrefix == null || better(it, byPrefix)))
					byPrefix = it;
			}
		}
		Item best = bySuffix != null ? bySuffix : byPrefix;
		return best == null ? ItemStack.EMPTY : new ItemStack(best);
	}

	private static boolean better(Item a, Item b)
	{
		// True only for a block item against a non-block item; every other pair keeps the current
		// pick.
		return (a instanceof BlockItem) && !(b instanceof BlockItem);
	}

	private static Component titleFor(Identifier type, ItemStack station)
	{
		Language lang = Language.getInstance();
		String ns = type.getNamespace();
		// Slashes in the path become dots so nested types fit dotted translation keys.
		String path = type.getPath().replace('/', '.');
		// common key shapes: recipe_type.<ns>.<path>, <ns>.recipe_type.<path>, category.<ns>.<path>, …
		for(String k : new String[]{"recipe_type." + ns + "." + path, ns + ".recipe_type." + path,
			"gui." + ns + ".category." + path, ns + ".category." + path, "jei.category." + ns + "." + path,
			"category." + ns + "." + path, "container." + ns + "." + path, "block." + ns + "." + path})
		{
			// The array order is the priority: the first key the language has wins.
			if(lang.has(k))
				return Component.translatable(k);
		}
		// no translation: the station's name; otherwise the humanized last path segment
		if(!station.isEmpty())
			return station.getHoverName();
		String last = type.getPath();
		int slash = last.lastIndexOf('/');
		if(slash >= 0)
			last = last.substring(slash + 1);
		StringBuilder sb = new StringBuilder();
		// Splits on '_' or '-'. Empty parts from doubled separators are skipped. For example,
		// "alloy_smelting" becomes "Alloy Smelting".
		for(String part : last.split("[_\\-]"))
		{
			if(part.isEmpty())
				continue;
			if(sb.length() > 0)
				sb.append(' ');
			sb.append(part.substring(0, 1).toUpperCase(Locale.ROOT)).append(part.substring(1));
		}
		return Component.literal(sb.toString());
	}

	public Iterable<Category> generic()
	{
		// This is a live view of the map, in discovery order.
		return byType.values();
	}
}
