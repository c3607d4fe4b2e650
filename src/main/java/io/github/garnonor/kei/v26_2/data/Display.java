package io.github.garnonor.kei.v26_2.data;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/**
 * One "page": a sequence of {@link Slot}s to render and hit-test. Rendering and clicking only ever
 * see slots, so every category lays out + interacts identically.
 */
public final class Display
{
	public final Category category;
	/** The layout used to render this page. */
	public final Category.Kind layout;
	/** Recipe id; null for pages not backed by a recipe (fuel/compost). */
	public final Identifier id;
	public final List<Slot> slots = new ArrayList<>();
	public int width, height;
	public int ticks; // cooking, brewing, fuel or generic: 0 = none
	public float xp;
	/**
	 * -1 means no chance is shown.
	 */
	public float chance = -1f; // compost: 0..1
	public Object recipe; // backing recipe, if any
	/** Optional per-display extra rendered by the category renderer (e.g. Cards.GenericArrow); null when unused. */
	public Object extra;

	/**
	 * These are computed on first use and cached. Slots added after inputKeys() or outputKeys()
	 * has been called are not reflected.
	 */
	private Set<ItemKey> inputKeys, outputKeys;

	public Display(Category category, Category.Kind layout, Identifier id, int width, int height)
	{
		this.category = category;
		this.layout = layout;
		this.id = id;
		this.width = width;
		this.height = height;
	}

	/**
	 * Returns the slot so callers can set per-slot fields such as chance.
	 */
	public Slot add(Slot s)
	{
		slots.add(s);
		return s;
	}

	public Slot input(int x, int y, List<ItemStack> items)
	{
		return add(new Slot(Slot.Role.INPUT, x, y, false, items));
	}

	public Slot output(int x, int y, boolean big, List<ItemStack> items)
	{
		return add(new Slot(Slot.Role.OUTPUT, x, y, big, items));
	}

	/** Does the page have any non-empty output slot? */
	public boolean hasOutputs()
	{
		for(Slot s : slots)
			if(s.role == Slot.Role.OUTPUT && !s.isEmpty())
				return true;
		return false;
	}

	public Set<ItemKey> inputKeys()
	{
		if(inputKeys == null)
			inputKeys = keys(Slot.Role.INPUT, Slot.Role.CATALYST);
		return inputKeys;
	}

	public Set<ItemKey> outputKeys()
	{
		if(outputKeys == null)
			outputKeys = keys(Slot.Role.OUTPUT, Slot.Role.OUTPUT);
		return outputKeys;
	}

	private Set<ItemKey> keys(Slot.Role a, Slot.Role b)
	{
		// The set dedupes keys while keeping slot order; empty stacks are skipped.
		Set<ItemKey> out = new LinkedHashSet<>();
		for(Slot s : slots)
			if(s.role == a || s.role == b)
				for(ItemStack st : s.stacks)
					if(!st.isEmpty())
						out.add(ItemKey.of(st));
		return out;
	}

	@Override
	public String toString()
	{
		return category + " " + id;
	}
}
