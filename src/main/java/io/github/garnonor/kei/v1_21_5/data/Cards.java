package io.github.garnonor.kei.v1_21_5.data;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** Builders for the recipe card layouts. Coordinates are card-local pixels. */
public final class Cards {
    /** Arrow positions on crafting and cooking cards. */
    public static final int CRAFT_ARROW_X = 61;
    public static final int CRAFT_ARROW_Y = 19;
    public static final int COOK_ARROW_X = 25;
    public static final int COOK_ARROW_Y = 5;

    private Cards() {
    }

    /** Layout of a crafting recipe on a 3x3 grid; shapeless inputs are packed into the smallest square-ish grid. */
    public static Display crafting(Category category, ResourceLocation id, int gridW, int gridH,
                                   List<List<ItemStack>> inputs, List<ItemStack> result, boolean shapeless) {
        // Fixed 116x54 card: three 18px rows give the 54px height, and the output sits to the
        // right of the 3x3 grid.
        Display d = new Display(category, Category.Kind.CRAFTING, id, 116, 54);
        if (shapeless) {
            int count = inputs.size();
            // Shapeless packing: 0 or 1 input gives 1 column, 2 to 4 give 2, and 5 or more give 3.
            // Rows round up, so 5 inputs become 3 columns by 2 rows.
            gridW = count <= 1 ? 1 : count <= 4 ? 2 : 3;
            gridH = (count + gridW - 1) / gridW;
        }
        // Always adds all nine input slots. Cells outside the recipe grid get an empty option
        // list, so every crafting card has the same slot layout.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                List<ItemStack> options = List.of();
                if (col < gridW && row < gridH) {
                    // Inputs are row-major with stride gridW, not 3, so a 2x2 recipe's third input
                    // lands at row 1, column 0.
                    int idx = row * gridW + col;
                    if (idx < inputs.size()) {
                        options = inputs.get(idx);
                    }
                }
                d.input(col * 18, row * 18, options);
            }
        }
        d.output(90, 14, true, result);
        d.extra = shapeless ? Shapeless.INSTANCE : null;
        return d;
    }

    /** Marker used to draw the shapeless icon on crafting cards. */
    public enum Shapeless { INSTANCE }

    public static Display cooking(Category category, ResourceLocation id, List<ItemStack> input, List<ItemStack> result,
                                  int ticks, float xp) {
        Display d = new Display(category, Category.Kind.COOKING, id, 82, 44);
        d.input(0, 4, input);
        d.output(56, 0, true, result);
        d.ticks = ticks;
        d.xp = xp;
        return d;
    }

    public static Display stonecutting(Category category, ResourceLocation id, List<ItemStack> input, List<ItemStack> result) {
        Display d = new Display(category, Category.Kind.STONECUTTING, id, 82, 26);
        d.input(0, 4, input);
        d.output(56, 0, true, result);
        return d;
    }

    public static Display smithing(Category category, ResourceLocation id, List<ItemStack> template,
                                   List<ItemStack> base, List<ItemStack> addition, List<ItemStack> result) {
        Display d = new Display(category, Category.Kind.SMITHING, id, 118, 26);
        d.input(0, 4, template);
        d.input(18, 4, base);
        d.input(36, 4, addition);
        d.output(92, 0, true, result);
        return d;
    }

    public static Display brewing(Category category, ResourceLocation id, List<ItemStack> ingredient,
                                  List<ItemStack> input, List<ItemStack> result) {
        Display d = new Display(category, Category.Kind.BREWING, id, 82, 44);
        d.input(0, 0, ingredient);
        d.input(0, 26, input);
        d.output(56, 9, true, result);
        d.ticks = 400;
        return d;
    }

    public static Display fuel(Category category, List<ItemStack> fuel, int ticks) {
        Display d = new Display(category, Category.Kind.FUEL, null, 150, 18);
        d.input(0, 0, fuel);
        d.ticks = ticks;
        return d;
    }

    public static Display compost(Category category, List<ItemStack> item, float chance) {
        Display d = new Display(category, Category.Kind.COMPOST, null, 150, 18);
        d.input(0, 0, item);
        d.chance = chance;
        return d;
    }

    /** Marker used to draw the generic card's conversion arrow. */
    public record GenericArrow(int x, int y) {
    }

    /**
     * A generic layout for other recipe types: the non-empty inputs in a grid of up to 4 columns on
     * the left, an arrow, and the non-empty outputs on the right. A single output without a chance
     * gets one large slot; otherwise outputs grid up to 3 columns, or 2 wider columns when any output
     * has a chance below 1. The card grows with whatever the recipe needs.
     */
    public static Display generic(Category category, ResourceLocation id, List<List<ItemStack>> inputs,
                                  List<List<ItemStack>> outputs, int ticks) {
        return generic(category, id, inputs, outputs, null, ticks);
    }

    public static Display generic(Category category, ResourceLocation id, List<List<ItemStack>> inputs,
                                  List<List<ItemStack>> outputs, List<Float> chances, int ticks) {
        List<List<ItemStack>> ins = new ArrayList<>();
        for (List<ItemStack> in : inputs) {
            if (!in.isEmpty()) {
                ins.add(in);
            }
        }
        List<List<ItemStack>> outs = new ArrayList<>();
        List<Float> outChances = new ArrayList<>();
        boolean anyChance = false;
        for (int i = 0; i < outputs.size(); i++) {
            if (!outputs.get(i).isEmpty()) {
                outs.add(outputs.get(i));
                // Outputs with no entry in chances count as certain. The 0.999 cutoff treats float
                // values near 1 as certain too.
                float chance = chances != null && i < chances.size() ? chances.get(i) : 1f;
                outChances.add(chance);
                anyChance |= chance < 0.999f;
            }
        }
        // Up to 4 inputs sit in one row, 5 to 9 use 3 columns, and 10 or more use 4. For example,
        // 7 inputs give 3 columns by 3 rows. The max(1) keeps the row division valid when there
        // are no inputs.
        int inCols = Math.max(1, Math.min(4, ins.size() <= 4 ? ins.size()
                : ins.size() <= 9 ? 3 : 4));
        int inRows = Math.max(1, (ins.size() + inCols - 1) / inCols);
        // A lone output without a chance gets one large slot.
        boolean hero = outs.size() <= 1 && !anyChance;
        int outCellW = anyChance ? 48 : 18; // the overlay needs room for its chance line
        int outCols = hero ? 1 : (anyChance ? Math.min(2, outs.size()) : Math.min(3, outs.size()));
        int outRows = hero ? 1 : (outs.size() + outCols - 1) / outCols;

        int inW = inCols * 18;
        int inH = inRows * 18;
        // Chance cells are 48px wide, and 2px are trimmed from the total. For example, 3 chance
        // outputs give 2 columns by 2 rows, 2*48-2 = 94px wide.
        int outW = hero ? Slot.BIG : outCols * outCellW - (anyChance ? 2 : 0);
        int outH = hero ? Slot.BIG : outRows * 18;
        // Both sides are centered vertically on the taller one, with a 6px gap either side of the arrow.
        int height = Math.max(inH, outH);
        int arrowX = inW + 6;
        // The arrow is 24px wide, with a 6px gap on each side.
        int outX = arrowX + 24 + 6;
        // Width ends at the right edge of the outputs. Height adds 12px below the slots only when
        // a time is shown.
        Display d = new Display(category, Category.Kind.GENERIC, id, outX + outW,
                height + (ticks > 0 ? 12 : 0));

        int inY = (height - inH) / 2;
        for (int i = 0; i < ins.size(); i++) {
            d.input((i % inCols) * 18, inY + (i / inCols) * 18, ins.get(i));
        }
        // Only outputs with a chance below 1 carry it on their slot.
        int outY = (height - outH) / 2;
        if (hero) {
            // With no outputs, an empty big slot is still placed so the card keeps its shape.
            d.output(outX, outY, true, outs.isEmpty() ? List.of() : outs.get(0));
        } else {
            for (int i = 0; i < outs.size(); i++) {
                var slot = d.output(outX + (i % outCols) * outCellW, outY + (i / outCols) * 18,
                        false, outs.get(i));
                if (outChances.get(i) < 0.999f) {
                    slot.chance = outChances.get(i);
                }
            }
        }
        d.ticks = ticks;
        // Centering uses a 15px arrow height.
        d.extra = new GenericArrow(arrowX, (height - 15) / 2);
        return d;
    }
}
