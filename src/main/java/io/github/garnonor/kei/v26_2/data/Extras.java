package io.github.garnonor.kei.v26_2.data;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PotionItem;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.registries.datamaps.builtin.Compostable;
import net.neoforged.neoforge.registries.datamaps.builtin.NeoForgeDataMaps;

/**
 * Non-recipe category content for the brewing/fuel/compost tabs: brew derivations, burn times and
 * compost chances (brewing-stand mixes come from the level's potion brewing system, fuels from the
 * level's fuel values, compost chances from the compostable data map), rendered as cards.
 */
public final class Extras
{
	private Extras()
	{
	}

	/** Brew derivations from the level's potion brewing system: reagent → base → result. One card per
	 *  (reagent, base item); a flat reagent/result list would lose which base gives which result. */
	public static void brewing(Categories categories, Level level, List<ItemStack> items, Consumer<Display> out)
	{
		PotionBrewing pb = level.potionBrewing();
		List<ItemStack> bases = new ArrayList<>(), reagents = new ArrayList<>();
		for(ItemStack s : items)
		{
			// There is no else here: a stack can be both a base and a reagent.
			if(s.getItem() instanceof PotionItem)
				bases.add(s);
			try
			{
				// A reagent check that throws is treated as "not a reagent".
				if(pb.isIngredient(s))
					reagents.add(s);
			} catch(RuntimeException ignored)
			{
			}
		}
		for(ItemStack ing : reagents)
		{
			List<ItemStack> ins = new ArrayList<>(), outs = new ArrayList<>();
			for(ItemStack p : bases)
			{
				try
				{
					// hasMix takes the base first, while mix takes the reagent first. mix gets a
					// copy, so the base stack listed on the card is not the one passed to it.
					if(pb.hasMix(p, ing))
					{
						ItemStack r = pb.mix(ing, p.copy());
						// Mixes that return nothing or return the base unchanged are left out.
						if(!r.isEmpty() && !ItemStack.matches(r, p))
						{
							ins.add(p);
							outs.add(r);
						}
					}
				} catch(RuntimeException ignored)
				{
				}
			}
			// chunk consecutive bases of the same item, keeping bases and results aligned so each card
			// keeps the base→result connection
			for(int i = 0; i < ins.size(); )
			{
				int j = i + 1;
				while(j < ins.size() && ins.get(j).getItem() == ins.get(i).getItem())
					j++;
				// The lists are copied because ins and outs are per-reagent scratch lists; subList
				// would be a view of them. Brewing cards carry no recipe id.
				out.accept(Cards.brewing(categories.brewing, null, List.of(ing), List.copyOf(ins.subList(i, j)), List.copyOf(outs.subList(i, j))));
				i = j;
			}
		}
	}

	/** Fuel tab: every item with a burn time (from the level's fuel values). */
	public static void fuels(Categories categories, Level level, List<ItemStack> items, Consumer<Display> out)
	{
		for(ItemStack s : items)
		{
			int t = burnTime(level, s);
			if(t > 0)
				out.accept(Cards.fuel(categories.fuel, List.of(s), t));
		}
	}

	public static int burnTime(Level level, ItemStack s)
	{
		try
		{
			// Burn time is read for smelting; items with zero or less are not shown as fuel.
			return s.getBurnTime(RecipeType.SMELTING, level.fuelValues());
		} catch(RuntimeException e)
		{
			return 0; // treat a failing lookup as not a fuel
		}
	}

	/** Composter tab: every given item with a neoforge:compostables chance. The data map is read at
	 *  call time, so datapack edits show. */
	public static void compost(Categories categories, Level level, List<ItemStack> items, Consumer<Display> out)
	{
		for(ItemStack s : items)
		{
			float c = compostChance(level, s);
			// A chance of 0 (also returned when there is no entry or the lookup throws) produces
			// no card.
			if(c > 0f)
				out.accept(Cards.compost(categories.compost, List.of(s), c));
		}
	}

	public static float compostChance(Level level, ItemStack s)
	{
		try
		{
			Compostable c = s.getItem().builtInRegistryHolder()
				.getData(NeoForgeDataMaps.COMPOSTABLES);
			return c == null ? 0f : c.chance();
		} catch(RuntimeException e)
		{
			return 0f;
		}
	}
}
