package io.github.garnonor.kei.v26_2.data;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/**
 * Convenience factories for the cards the scanner builds from known recipe types. {@link #generic}
 * builds a card for any other recipe type too (unknown mod machines); the {@link GenericArrow} extra
 * tells the renderer where to draw the progress arrow.
 */
public final class Cards
{
	// Progress-arrow positions for the crafting and cooking layouts.
	public static final int CRAFT_ARROW_X = 61, CRAFT_ARROW_Y = 19;
	public static final int COOK_ARROW_X = 25, COOK_ARROW_Y = 5;

	private Cards() {}

	public enum Shapeless
	{
		INSTANCE;
	}

	public static Display crafting(Category c, Identifier id, int gw, int gh, List<List<ItemStack>> grid, List<ItemStack> out,
		boolean shapeless)
	{
		// The card is always 116×54: a 3×3 grid of 18px cells on the left and the big output at
		// x=90.
		Display d = new Display(c, Category.Kind.CRAFTING, id, 116, 54);
		if(shapeless)
		{
			// A shapeless recipe has no real grid shape — lay it out as the smallest near-square grid
			// that holds every ingredient (6→3×2, 7→3×3), packed into the top-left.
			int size = grid.size();
			// Zero ingredients give gw=1, gh=0, so all nine cells stay empty. More than nine give
			// gh=4, and everything past the ninth is never placed.
			gw = size <= 1 ? 1 : size <= 4 ? 2 : 3;
			gh = (size + gw - 1) / gw;
		}
		// All nine input slots are always emitted. Cells outside the recipe's shape get an empty
		// list, so the grid keeps its 3×3 layout.
		for(int y = 0; y < 3; y++)
			for(int x = 0; x < 3; x++)
			{
				List<ItemStack> stacks = List.of();
				if(x < gw && y < gh)
				{
					// Row-major index into a grid gw wide. For example, cell (1,1) of a 2×2 recipe
					// is index 3.
					int i = y * gw + x;
					// A packed shapeless grid can have a short last row: 7 ingredients in a 3×3
					// leave two cells with no entry.
					if(i < grid.size())
						stacks = grid.get(i);
				}
				d.input(x * 18, y * 18, stacks);
			}
		d.output(90, 14, true, out);
		d.extra = shapeless ? Shapeless.INSTANCE : null;
		return d;
	}

	public static Display cooking(Category c, Identifier id, List<ItemStack> in, List<ItemStack> out, int ticks, float xp)
	{
		Display d = new Display(c, Category.Kind.COOKING, id, 82, 44);
		d.input(0, 4, in);
		d.output(56, 0, true, out);
		d.ticks = ticks;
		d.xp = xp;
		return d;
	}

	public static Display stonecutting(Category c, Identifier id, List<ItemStack> in, List<ItemStack> out)
	{
		Display d = new Display(c, Category.Kind.STONECUTTING, id, 82, 26);
		d.input(0, 4, in);
		d.output(56, 0, true, out);
		return d;
	}

	public static Display smithing(Category c, Identifier id, List<ItemStack> template, List<ItemStack> base,
		List<ItemStack> addition, List<ItemStack> out)
	{
		Display d = new Display(c, Category.Kind.SMITHING, id, 118, 26);
		d.input(0, 4, template);
		d.input(18, 4, base);
		d.input(36, 4, addition);
		d.output(92, 0, true, out);
		return d;
	}

	public static Display brewing(Category c, Identifier id, List<ItemStack> reagent, List<ItemStack> base, List<ItemStack> out)
	{
		Display d = new Display(c, Category.Kind.BREWING, id, 82, 44);
		d.input(0, 0, reagent);
		d.input(0, 26, base);
		d.output(56, 9, true, out);
		d.ticks = 400;
		return d;
	}

	public static Display fuel(Category c, List<ItemStack> in, int burnTicks)
	{
		Display d = new Display(c, Category.Kind.FUEL, null, 150, 18);
		d.input(0, 0, in);
		d.ticks = burnTicks;
		return d;
	}

	public static Display compost(Category c, List<ItemStack> in, float chance)
	{
		Display d = new Display(c, Category.Kind.COMPOST, null, 150, 18);
		d.input(0, 0, in);
		d.chance = chance;
		return d;
	}

	/** Marker + layout for an auto-generated Generic card; the renderer reads {@link GenericArrow}. */
	public record GenericArrow(int x, int y) {}

	/** A generic card: any number of INPUT slots laid out in a grid of up to 4 columns, then a progress
	 *  arrow pointing at the OUTPUT(s). Outputs fill a single big slot when there's at most one with no
	 *  chance, otherwise a grid of small slots. */
	public static Display generic(Category c, Identifier id, List<List<ItemStack>> ins, List<List<ItemStack>> outs, int ticks)
	{
		return generic(c, id, ins, outs, null, ticks);
	}

	/** Like {@link #generic(Category, Identifier, List, List, int)} but each output has a chance;
	 *  with chances the outputs render in 2-wide columns (each cell fits a “NN %” label) and each cell
	 *  shows its chance as small overlay text. */
	public static Display generic(Category c, Identifier id, List<List<ItemStack>> ins, List<List<ItemStack>> outs,
		List<Float> chances, int ticks)
	{
		// Empty ingredient lists are dropped, so they take no slot.
		List<List<ItemStack>> in = new ArrayList<>();
		for(List<ItemStack> s : ins)
			if(!s.isEmpty())
				in.add(s);
		List<List<ItemStack>> out = new ArrayList<>();
		List<Float> ch = new ArrayList<>();
		boolean anyChance = false;
		for(int i = 0; i < outs.size(); i++)
			if(!outs.get(i).isEmpty())
			{
				out.add(outs.get(i));
				// The index i is the position in the unfiltered outs, so chances stay aligned
				// after empty outputs are skipped. Missing or absent chances count as certain.
				float p = chances == null || i >= chances.size() ? 1f : chances.get(i);
				ch.add(p);
				// Anything below 0.999 counts as a chance, so 1f and float noise near it render as
				// plain outputs.
				anyChance |= p < 0.999f;
			}

		// Up to 4 inputs sit in one row, 5–9 use 3 columns, and 10 or more use 4. For example, 6
		// inputs give 3×2 and 10 give 4×3. With zero inputs the layout still gets 1 column and 1
		// row, which avoids dividing by zero.
		int inCols = Math.max(1, Math.min(4, in.size() <= 4 ? in.size() : in.size() <= 9 ? 3 : 4));
		int inRows = Math.max(1, (in.size() + inCols - 1) / inCols);
		boolean singleOut = out.size() <= 1 && !anyChance;
		// Cell width keeps the label from widening the grid: 18px for a plain item, 48px for a chance cell.
		int cellW = anyChance ? 48 : 18;
		int outCols = singleOut ? 1 : anyChance ? Math.min(2, out.size()) : Math.min(3, out.size());
		int outRows = singleOut ? 1 : (out.size() + outCols - 1) / outCols;

		int inW = inCols * 18, inH = inRows * 18;
		// For example, three chance outputs use 2 columns: 2×48−2 = 94px wide.
		int outW = singleOut ? Slot.BIG : outCols * cellW - (anyChance ? 2 : 0);
		int outH = singleOut ? Slot.BIG : outRows * 18;
		int cardH = Math.max(inH, outH);
		// For example, 3 inputs give inW=54, so arrowX=60 and outX=90 (a 24px arrow span with a
		// 6px gap on each side).
		int arrowX = inW + 6;
		int outX = arrowX + 24 + 6;

		// The extra 12px of height is only added when there is a time to show.
		Display d = new Display(c, Category.Kind.GENERIC, id, outX + outW, cardH + (ticks > 0 ? 12 : 0));
		int yin = (cardH - inH) / 2;
		for(int i = 0; i < in.size(); i++)
			d.input((i % inCols) * 18, yin + (i / inCols) * 18, in.get(i));
		int yout = (cardH - outH) / 2;
		if(singleOut)
			d.output(outX, yout, true, out.isEmpty() ? List.of() : out.get(0));
		else
			for(int i = 0; i < out.size(); i++)
			{
				Slot s = d.output(outX + (i % outCols) * cellW, yout + (i / outCols) * 18, false, out.get(i));
				if(ch.get(i) < 0.999f)
					s.chance = ch.get(i);
			}
		d.ticks = ticks;
		// (cardH − 15) / 2 vertically centres something 15px high on the card.
		d.extra = new GenericArrow(arrowX, (cardH - 15) / 2);
		return d;
	}
}
