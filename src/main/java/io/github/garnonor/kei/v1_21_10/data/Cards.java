/*
 * Static factories that turn recipe data into positioned Display cards, one per layout kind. Each
 * factory makes a Display of a fixed or computed pixel size, adds input and output slots at
 * offsets on an 18-pixel grid, and then sets optional fields such as ticks, xp, chance or extra.
 * crafting packs a shapeless ingredient list into a near-square grid. generic measures its
 * filtered inputs and outputs to size the card and centre both columns vertically. The shorter
 * generic overload passes null chances into the longer one.
 */
package io.github.garnonor.kei.v1_21_10.data;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Builds {@link Display}s for each layout kind.
 */
public final class Cards {

    private Cards() {
    }

    public static final int CRAFT_ARROW_X = 61;
    public static final int CRAFT_ARROW_Y = 19;
    public static final int COOK_ARROW_X = 25;
    public static final int COOK_ARROW_Y = 5;

    public static Display crafting(Category category, ResourceLocation id, int width, int height,
            List<List<ItemStack>> grid, List<ItemStack> result, boolean shapeless) {
        // The height of 54 fits three 18-pixel rows.
        Display d = new Display(category, Category.Kind.CRAFTING, id, 116, 54);
        if (shapeless) {
            int n = grid.size();
            // Shapeless recipes get a width picked from the ingredient count: 1 gives 1, 2 to 4
            // give 2, 5 or more give 3. Height is the ceiling of count over width, so 5
            // ingredients give width 3 and height (5+2)/3 = 2. With 0 ingredients, height is 0 and
            // every cell stays empty.
            width = n <= 1 ? 1 : n <= 4 ? 2 : 3;
            height = (n + width - 1) / width;
        }
        // All nine cells are always emitted, with an empty list outside the recipe bounds. The
        // grid index uses the recipe width as its stride, so with width 2, row 1 col 0 reads index
        // 2.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                List<ItemStack> stacks = List.of();
                if (col < width && row < height) {
                    int index = row * width + col;
                    if (index < grid.size()) {
                        stacks = grid.get(index);
                    }
                }
                d.input(col * 18, row * 18, stacks);
            }
        }
        d.output(90, 14, true, result);
        // The Shapeless marker is the only way a reader of the card can tell shapeless from
        // shaped.
        d.extra = shapeless ? Shapeless.INSTANCE : null;
        return d;
    }

    /** Marks a shapeless crafting display. */
    public enum Shapeless {
        INSTANCE
    }

    public static Display cooking(Category category, ResourceLocation id, List<ItemStack> input,
            List<ItemStack> result, int ticks, float xp) {
        Display d = new Display(category, Category.Kind.COOKING, id, 82, 44);
        d.input(0, 4, input);
        d.output(56, 0, true, result);
        d.ticks = ticks;
        d.xp = xp;
        return d;
    }

    public static Display stonecutting(Category category, ResourceLocation id, List<ItemStack> input,
            List<ItemStack> result) {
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

    public static Display brewing(Category category, ResourceLocation id, List<ItemStack> reagent,
            List<ItemStack> input, List<ItemStack> result) {
        Display d = new Display(category, Category.Kind.BREWING, id, 82, 44);
        d.input(0, 0, reagent);
        d.input(0, 26, input);
        d.output(56, 9, true, result);
        // Brewing cards always carry 400 ticks, whatever the inputs.
        d.ticks = 400;
        return d;
    }

    public static Display fuel(Category category, List<ItemStack> fuel, int burnTicks) {
        // Fuel and compost cards have no recipe id and hold a single input slot.
        Display d = new Display(category, Category.Kind.FUEL, null, 150, 18);
        d.input(0, 0, fuel);
        d.ticks = burnTicks;
        return d;
    }

    public static Display compost(Category category, List<ItemStack> item, float chance) {
        Display d = new Display(category, Category.Kind.COMPOST, null, 150, 18);
        d.input(0, 0, item);
        d.chance = chance;
        return d;
    }

    public static Display generic(Category category, ResourceLocation id, List<List<ItemStack>> inputs,
            List<List<ItemStack>> outputs, int ticks) {
        return generic(category, id, inputs, outputs, null, ticks);
    }

    /**
     * Horizontal pitch of output cells once any output has a chance below 1, wider than the normal
     * 18-pixel pitch.
     */
    private static final int CHANCE_CELL = 48;

    public static Display generic(Category category, ResourceLocation id, List<List<ItemStack>> inputs,
            List<List<ItemStack>> outputs, List<Float> chances, int ticks) {
        // Keep only non-empty slots so gap entries don't leave blank squares
        List<List<ItemStack>> in = new ArrayList<>();
        for (List<ItemStack> stacks : inputs) {
            if (!stacks.isEmpty()) {
                in.add(stacks);
            }
        }
        List<List<ItemStack>> out = new ArrayList<>();
        List<Float> outChance = new ArrayList<>();
        boolean chancy = false;
        // Empty outputs are dropped, but the chance is read at the original index i, so chances
        // stay aligned with the unfiltered list. A null or short chances list gives 1. The 0.999
        // threshold treats values that are almost 1 as certain.
        for (int i = 0; i < outputs.size(); i++) {
            if (outputs.get(i).isEmpty()) {
                continue;
            }
            out.add(outputs.get(i));
            float chance = chances != null && i < chances.size() ? chances.get(i) : 1f;
            outChance.add(chance);
            chancy |= chance < 0.999f;
        }
        // Up to 4 inputs share one row, 5 to 9 use 3 columns, and more use 4. For example, 6
        // inputs give 3 columns and 2 rows. With 0 inputs, both values are clamped to 1.
        int inCols = Math.max(1, Math.min(4, in.size() <= 4 ? in.size() : in.size() <= 9 ? 3 : 4));
        int inRows = Math.max(1, (in.size() + inCols - 1) / inCols);
        // A single big output slot is used only for at most one output with no chance. Otherwise
        // outputs wrap at 2 columns when chancy, or at 3 when not.
        boolean bigOut = out.size() <= 1 && !chancy;
        int cellW = chancy ? CHANCE_CELL : 18;
        int outCols = bigOut ? 1 : chancy ? Math.min(2, out.size()) : Math.min(3, out.size());
        int outRows = bigOut ? 1 : (out.size() + outCols - 1) / outCols;
        int inW = inCols * 18;
        int inH = inRows * 18;
        // Example: 3 certain outputs give 3 columns × 18 = 54 wide and 1 row. 2 chancy outputs
        // give 2 × 48 − 2 = 94 wide.
        int outW = bigOut ? Slot.BIG : outCols * cellW - (chancy ? 2 : 0);
        int outH = bigOut ? Slot.BIG : outRows * 18;
        int height = Math.max(inH, outH);
        // Left to right, the layout is inputs, a 6-pixel gap, a 24-pixel arrow, a 6-pixel gap,
        // then outputs. For 2 inputs this gives arrowX 42 and outX 72, and 12 pixels are added
        // below when ticks > 0.
        int arrowX = inW + 6;
        int outX = arrowX + 24 + 6;
        Display d = new Display(category, Category.Kind.GENERIC, id, outX + outW, height + (ticks > 0 ? 12 : 0));
        // Integer halving centres the shorter column against the taller one.
        int inY = (height - inH) / 2;
        for (int i = 0; i < in.size(); i++) {
            d.input((i % inCols) * 18, inY + (i / inCols) * 18, in.get(i));
        }
        int outY = (height - outH) / 2;
        if (bigOut) {
            // With no outputs at all, bigOut is still true and the slot gets an empty list.
            d.output(outX, outY, true, out.isEmpty() ? List.of() : out.get(0));
        } else {
            for (int i = 0; i < out.size(); i++) {
                Slot slot = d.output(outX + (i % outCols) * cellW, outY + (i / outCols) * 18, false, out.get(i));
                // Only outputs below the threshold get a chance set. The rest keep the slot's own
                // default.
                if (outChance.get(i) < 0.999f) {
                    slot.chance = outChance.get(i);
                }
            }
        }
        d.ticks = ticks;
        // The arrow is centred for a 15-pixel height.
        d.extra = new GenericArrow(arrowX, (height - 15) / 2);
        return d;
    }

    /** Arrow position inside a generic layout. */
    public record GenericArrow(int x, int y) {
    }

}
