package io.github.garnonor.kei.v26_2.data;

import io.github.garnonor.kei.core.SearchQuery;
import io.github.garnonor.kei.v26_2.Ids;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModList;

/**
 * One indexed item: a representative {@link ItemStack} plus pre-lowercased search text chosen once
 * at construction. Implements {@link SearchQuery.Target} so the core matcher needs no ItemStack
 * knowledge.
 *
 * <p>The tooltip text is computed on demand via {@link #computeTooltip} since it's the expensive bit;
 * tags are collected lazily.
 */
public final class Entry implements SearchQuery.Target
{
	public final ItemStack stack;
	public final ItemKey key;
	/** Position given by the caller, used for ordering. */
	public final int order;
	public final String modId;

	private final String name, id, path, modName, tabs;
	private List<String> tags; // lazy
	private String tooltip;    // lazy

	public Entry(ItemStack stack, int order, String tabs)
	{
		this.stack = stack;
		this.key = ItemKey.of(stack);
		this.order = order;
		Identifier rl = Ids.item(stack.getItem());
		this.id = rl.toString();
		this.path = rl.getPath();
		this.modId = rl.getNamespace();
		// Search text is lowercased once here, so matching never lowercases per query.
		this.modName = modName(modId).toLowerCase(Locale.ROOT);
		this.name = stack.getHoverName().getString().toLowerCase(Locale.ROOT);
		this.tabs = tabs.toLowerCase(Locale.ROOT);
	}

	// One ModContainer lookup, memoised per namespace.
	private static final Map<String, String> MOD_NAMES = new HashMap<>();

	/** A namespace's display name ("Minecraft" for vanilla), memoised; falls back to the namespace. */
	public static String modName(String modId)
	{
		// The map is static and shared, so both the lookup and the insert happen under its lock.
		synchronized(MOD_NAMES)
		{
			return MOD_NAMES.computeIfAbsent(modId, ns -> {
				if(ns.equals("minecraft"))
					return "Minecraft";
				try
				{
					return ModList.get().getModContainerById(ns)
						.map(c -> c.getModInfo().getDisplayName()).orElse(ns);
				} catch(RuntimeException e)
				{
					return ns;
				}
			});
		}
	}

	@Override
	public String name()
	{
		return name;
	}

	@Override
	public String id()
	{
		return id;
	}

	@Override
	public String path()
	{
		return path;
	}

	@Override
	public String modId()
	{
		return modId;
	}

	@Override
	public String modName()
	{
		return modName;
	}

	@Override
	public Iterable<String> tags()
	{
		// Tags are read once per entry; later tag changes are not picked up by this entry.
		if(tags == null)
		{
			List<String> t = new ArrayList<>();
			stack.getItem().builtInRegistryHolder().tags()
				.forEach(tag -> t.add(tag.location().toString()));
			tags = t;
		}
		return tags;
	}

	/** The tags as a materialized list. */
	public List<String> tagList()
	{
		// Called only to fill the tags field.
		tags();
		return tags;
	}

	@Override
	public String tabs()
	{
		return tabs;
	}

	@Override
	public String tooltip()
	{
		// Returns an empty string until computeTooltip has run; use hasTooltip to tell "not
		// computed" apart from "no text".
		String t = tooltip;
		return t == null ? "" : t;
	}

	public boolean hasTooltip()
	{
		return tooltip != null;
	}

	/** Build the lowercased tooltip (minus the title line) for text search. Idempotent. */
	public void computeTooltip(Level level, Player player)
	{
		// Once set, the tooltip is never rebuilt, even if an earlier build was cut short by an
		// exception.
		if(tooltip != null)
			return;
		StringBuilder sb = new StringBuilder();
		try
		{
			List<Component> lines = stack.getTooltipLines(Item.TooltipContext.of(level), player, TooltipFlag.Default.NORMAL);
			// Starts at 1 to skip the title line.
			for(int i = 1; i < lines.size(); i++) // skip the title; it's already in `name`
				sb.append(lines.get(i).getString().toLowerCase(Locale.ROOT)).append('\n');
		} catch(RuntimeException ignored)
		{
			// if tooltip building throws, keep whatever lines were collected
		}
		// The tooltip is assigned even after a failure, so a partial result is kept and not
		// retried.
		tooltip = sb.toString();
	}
}
