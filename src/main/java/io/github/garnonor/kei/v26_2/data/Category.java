package io.github.garnonor.kei.v26_2.data;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/**
 * A workstation <b>category</b> — the unit a nav tab maps to: one recipe layout (crafting grid,
 * smelting bar, …) plus the blocks/items that act as its stations.
 *
 * <p>Built-in categories are defined in {@link Categories}. Other recipe types are added there as
 * {@link Kind#GENERIC} categories.
 */
public final class Category
{
	public enum Kind
	{
		CRAFTING,     // 3x3 grid + result
		COOKING,      // single input → result, timer + xp
		STONECUTTING,
		SMITHING,     // template + base + addition → result
		BREWING,      // reagent + base → result
		FUEL,         // item → burn time
		COMPOST,      // item → compost chance
		GENERIC,      // any other recipe type
		/** Plant growth. */
		GROWTH,
		/** Drops. */
		DROPS,
		/** Information pages. */
		INFO,
	}

	/**
	 * For built-ins this is a kei id; for generic categories it is the recipe type id.
	 */
	public final Identifier id;
	public final Kind kind;
	public final Component title;
	public final ItemStack icon;
	/** Blocks/items that craft this category, in display order (the "station row"). */
	public final List<ItemStack> catalysts = new ArrayList<>();
	/**
	 * Built-ins use fixed values below 100 (info is 1000), and generic categories count up from
	 * 100.
	 */
	public final int order;

	public Category(Identifier id, Kind kind, Component title, ItemStack icon, int order)
	{
		this.id = id;
		this.kind = kind;
		this.title = title;
		this.icon = icon;
		this.order = order;
	}

	/**
	 * Empty stacks are ignored. Returns this so calls can be chained.
	 */
	public Category catalyst(ItemStack s)
	{
		if(!s.isEmpty())
		{
			// same item with the same components is added only once; the first one added is kept
			for(ItemStack e : catalysts)
				if(ItemStack.isSameItemSameComponents(e, s))
					return this;
			// The given stack itself is stored, not a copy.
			catalysts.add(s);
		}
		return this;
	}

	@Override
	public String toString()
	{
		return id.toString();
	}
}
