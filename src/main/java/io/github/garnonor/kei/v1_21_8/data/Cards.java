/*
 * Builds the Display cards for each recipe kind. Every builder creates a Display of fixed or
 * computed size, adds input and output slots at pixel offsets, and stores kind-specific facts in
 * ticks, xp, chance or extra. Crafting always fills a 3x3 grid, and shapeless recipes are first
 * packed into a compact one. The generic builder sizes its card from the input and output counts,
 * centres both sides vertically, and passes the arrow position through extra as a GenericArrow.
 */
package io.github.garnonor.kei.v1_21_8.data;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Builders that lay out {@link Display}s for each card kind.
 */
public final class Cards {

    // Arrow positions on crafting and cooking cards.
    public static final int CRAFT_ARROW_X = 61;
    public static final int CRAFT_ARROW_Y = 19;
    public static final int COOK_ARROW_X = 25;
    public static final int COOK_ARROW_Y = 5;

    /** Marker in {@link Display#extra} for shapeless crafting cards. */
    public enum Shapeless { INSTANCE }

    private Cards() {}

    public static Display crafting(Category category, ResourceLocation id, int width, int height,
                                   List<List<ItemStack>> ingredients, List<ItemStack> results, boolean shapeless) {
        Display d = new Display(category, Category.Kind.CRAFTING, id, 116, 54);
        // Shapeless recipes carry no real shape, so the ingredients are arranged into a compact grid.
        int w = width, h = height;
        if (shapeless) {
            int n = ingredients.size();
            // Worked example: with 5 ingredients, w is 3 and h is ceil(5/3) = 2, so the
            // ingredients fill the top row and the first two cells of the middle row.
            w = n <= 1 ? 1 : n <= 4 ? 2 : 3;
            h = (n + w - 1) / w;
        }
        for (int y = 0; y < 3; y++) {
            for (int x = 0; x < 3; x++) {
                // All nine cells get a slot, empty ones included, so the grid always shows nine
                // input slots.
                List<ItemStack> stacks = List.of();
                if (x < w && y < h) {
                    // Index is row-major with the recipe width, so a 2x2 shaped recipe maps
                    // ingredient 3 to cell (1,1).
                    int i = y * w + x;
                    if (i < ingredients.size()) stacks = ingredients.get(i);
                }
                d.input(x * 18, y * 18, stacks);
            }
        }
        d.output(90, 14, true, results);
        // Cleared to null for shaped recipes so that only shapeless cards carry the marker.
        d.extra = shapeless ? Shapeless.INSTANCE : null;
        return d;
    }

    public static Display cooking(Category category, ResourceLocation id, List<ItemStack> ingredient,
                                  List<ItemStack> result, int cookingTime, float experience) {
        Display d = new Display(category, Category.Kind.COOKING, id, 82, 44);
        d.input(0, 4, ingredient);
        d.output(56, 0, true, result);
        d.ticks = cookingTime;
        d.xp = experience;
        return d;
    }

    public static Display stonecutting(Category category, ResourceLocation id, List<ItemStack> ingredient,
                                       List<ItemStack> results) {
        Display d = new Display(category, Category.Kind.STONECUTTING, id, 82, 26);
        d.input(0, 4, ingredient);
        d.output(56, 0, true, results);
        return d;
    }

    public static Display smithing(Category category, ResourceLocation id, List<ItemStack> template,
                                   List<ItemStack> base, List<ItemStack> addition, List<ItemStack> results) {
        Display d = new Display(category, Category.Kind.SMITHING, id, 118, 26);
        d.input(0, 4, template);
        d.input(18, 4, base);
        d.input(36, 4, addition);
        d.output(92, 0, true, results);
        return d;
    }

    public static Display brewing(Category category, ResourceLocation id, List<ItemStack> ingredient,
                                  List<ItemStack> in, List<ItemStack> out) {
        Display d = new Display(category, Category.Kind.BREWING, id, 82, 44);
        d.input(0, 0, ingredient);
        d.input(0, 26, in);
        d.output(56, 9, true, out);
        // The brewing time is fixed at 400 ticks because this builder takes no time argument.
        d.ticks = 400;
        return d;
    }

    public static Display fuel(Category category, List<ItemStack> fuel, int burnTime) {
        // Fuel and compost cards have no recipe id, and their single input sits at the card
        // origin.
        Display d = new Display(category, Category.Kind.FUEL, null, 150, 18);
        d.input(0, 0, fuel);
        d.ticks = burnTime;
        return d;
    }

    public static Display compost(Category category, List<ItemStack> item, float chance) {
        Display d = new Display(category, Category.Kind.COMPOST, null, 150, 18);
        d.input(0, 0, item);
        d.chance = chance;
        return d;
    }

    /** Generic card with no output chances. */
    public static Display generic(Category category, ResourceLocation id, List<List<ItemStack>> ins,
                                  List<List<ItemStack>> outs, int ticks) {
        return generic(category, id, ins, outs, null, ticks);
    }

    /**
     * Variable-size card for recipes with no dedicated layout: inputs become a small grid, then an
     * arrow, then either one big output slot or a grid of outputs (each with its chance when it is
     * not 100%).
     */
    public static Display generic(Category category, ResourceLocation id, List<List<ItemStack>> ins,
                                  List<List<ItemStack>> outs, List<Float> chances, int ticks) {
        // Empty ingredient and result lists are dropped, so blank slots never take grid space.
        List<List<ItemStack>> inputs = new ArrayList<>();
        for (List<ItemStack> in : ins) {
            if (!in.isEmpty()) inputs.add(in);
        }
        List<List<ItemStack>> outputs = new ArrayList<>();
        List<Float> outChances = new ArrayList<>();
        boolean chanced = false;
        for (int i = 0; i < outs.size(); i++) {
            if (outs.get(i).isEmpty()) continue;
            outputs.add(outs.get(i));
            // A chance list that is null or too short defaults to 1, meaning a certain result.
            float c = chances != null && i < chances.size() ? chances.get(i) : 1f;
            outChances.add(c);
            chanced |= c < 0.999f;
        }
        // Input columns equal the count for up to 4 inputs, then 3 for up to 9, then 4; max(1)
        // keeps the width positive when there are no inputs.
        int iw = Math.min(4, inputs.size() <= 4 ? inputs.size() : inputs.size() <= 9 ? 3 : 4);
        iw = Math.max(1, iw);
        int ih = Math.max(1, (inputs.size() + iw - 1) / iw);
        // A single certain output is drawn as one big slot; any chanced output switches to a grid
        // whose 48 px cells leave room for the percentage.
        boolean singleBig = outputs.size() <= 1 && !chanced;
        int ow;
        int cellW;
        if (singleBig) {
            cellW = 18;
            ow = 1;
        } else if (chanced) {
            cellW = 48;
            ow = Math.min(2, outputs.size());
        } else {
            cellW = 18;
            ow = Math.min(3, outputs.size());
        }
        int oh = singleBig ? 1 : (outputs.size() + ow - 1) / ow;

        int inW = iw * 18;
        int inH = ih * 18;
        // Wide cells drop their trailing 2 px so the last cell's padding adds no width to the
        // card.
        int outW = singleBig ? Slot.BIG : ow * cellW - (cellW > 18 ? 2 : 0);
        int outH = singleBig ? Slot.BIG : oh * 18;
        int innerH = Math.max(inH, outH);
        int arrowX = inW + 6;
        int oxStart = arrowX + 24 + 6;
        // Example: 6 inputs and 4 certain outputs give 3x2 inputs (54x36) and 3x2 outputs (54x36),
        // so arrowX is 60, outputs start at 90 and the card is 144 wide and 36 high, plus 12 when
        // ticks is positive.
        Display d = new Display(category, Category.Kind.GENERIC, id, oxStart + outW, innerH + (ticks > 0 ? 12 : 0));

        // Whichever side is shorter is centred vertically within innerH.
        int ystart = (innerH - inH) / 2;
        for (int i = 0; i < inputs.size(); i++) {
            d.input((i % iw) * 18, ystart + (i / iw) * 18, inputs.get(i));
        }
        int ostart = (innerH - outH) / 2;
        if (singleBig) {
            d.output(oxStart, ostart, true, outputs.isEmpty() ? List.of() : outputs.get(0));
        } else {
            for (int i = 0; i < outputs.size(); i++) {
                Slot s = d.output(oxStart + (i % ow) * cellW, ostart + (i / ow) * 18, false, outputs.get(i));
                // Chances of 0.999 and above are left unset, so only uncertain outputs show a
                // chance.
                if (outChances.get(i) < 0.999f) s.chance = outChances.get(i);
            }
        }
        d.ticks = ticks;
        // The arrow is centred vertically using a height of 15.
        d.extra = new GenericArrow(arrowX, (innerH - 15) / 2);
        return d;
    }

    public record GenericArrow(int x, int y) {}
}
