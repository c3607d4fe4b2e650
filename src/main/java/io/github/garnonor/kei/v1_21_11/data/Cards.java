/*
 * Builds recipe cards with fixed pixel layouts, placing slots on an 18-pixel grid and setting the
 * card's width and height. Each factory creates a Display, adds slots in drawing order, then sets
 * ticks, xp, chance or an extra object for the renderer. The generic factory sizes its card from
 * its non-empty inputs and outputs, centres both sides vertically, and records the gap between
 * them in a GenericArrow.
 */
package io.github.garnonor.kei.v1_21_11.data;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public final class Cards {

    private Cards() {}

    /**
     * Always creates nine input slots in a 3x3 grid. Cells outside width and height, or past the
     * end of grid, get an empty list. grid is read row by row, with width as the stride.
     */
    public static Display crafting(Category category, Identifier id, int width, int height,
            List<List<ItemStack>> grid, List<ItemStack> result, boolean shapeless) {
        Display d = new Display(category, Category.Kind.CRAFTING, id, 116, 54);
        if (shapeless) {
            // Shapeless recipes ignore the given size and pack ingredients into a near-square
            // block. Five ingredients give width 3 and height (5+2)/3 = 2, four give 2x2, and an
            // empty list gives width 1 and height 0.
            int n = grid.size();
            width = n <= 1 ? 1 : n <= 4 ? 2 : 3;
            height = (n + width - 1) / width;
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                List<ItemStack> stacks = List.of();
                if (col < width && row < height) {
                    int i = row * width + col;
                    if (i < grid.size()) {
                        stacks = grid.get(i);
                    }
                }
                d.input(col * 18, row * 18, stacks);
            }
        }
        d.output(90, 14, true, result);
        // Shapeless.INSTANCE marks a shapeless card; shaped cards leave extra null.
        d.extra = shapeless ? Shapeless.INSTANCE : null;
        return d;
    }

    public enum Shapeless { INSTANCE }

    public static Display cooking(Category category, Identifier id, List<ItemStack> input,
            List<ItemStack> result, int ticks, float xp) {
        Display d = new Display(category, Category.Kind.COOKING, id, 82, 44);
        d.input(0, 4, input);
        d.output(56, 0, true, result);
        d.ticks = ticks;
        d.xp = xp;
        return d;
    }

    public static Display stonecutting(Category category, Identifier id, List<ItemStack> input,
            List<ItemStack> result) {
        Display d = new Display(category, Category.Kind.STONECUTTING, id, 82, 26);
        d.input(0, 4, input);
        d.output(56, 0, true, result);
        return d;
    }

    public static Display smithing(Category category, Identifier id, List<ItemStack> template,
            List<ItemStack> base, List<ItemStack> addition, List<ItemStack> result) {
        Display d = new Display(category, Category.Kind.SMITHING, id, 118, 26);
        d.input(0, 4, template);
        d.input(18, 4, base);
        d.input(36, 4, addition);
        d.output(92, 0, true, result);
        return d;
    }

    public static Display brewing(Category category, Identifier id, List<ItemStack> reagent,
            List<ItemStack> input, List<ItemStack> result) {
        Display d = new Display(category, Category.Kind.BREWING, id, 82, 44);
        d.input(0, 0, reagent);
        d.input(0, 26, input);
        d.output(56, 9, true, result);
        // Brewing cards always report 400 ticks.
        d.ticks = 400;
        return d;
    }

    public static Display fuel(Category category, List<ItemStack> fuel, int burnTicks) {
        // Fuel and compost cards have no id and no output slot; the value shown comes from ticks
        // or chance.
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

    public static Display generic(Category category, Identifier id, List<List<ItemStack>> inputs,
            List<List<ItemStack>> outputs, int ticks) {
        return generic(category, id, inputs, outputs, null, ticks);
    }

    /**
     * Empty slots are dropped before layout. chances is matched to the original outputs by index,
     * so a null or short list makes outputs certain (1f).
     */
    public static Display generic(Category category, Identifier id, List<List<ItemStack>> inputs,
            List<List<ItemStack>> outputs, List<Float> chances, int ticks) {
        List<List<ItemStack>> in = new ArrayList<>();
        for (List<ItemStack> slot : inputs) {
            if (!slot.isEmpty()) in.add(slot);
        }
        List<List<ItemStack>> out = new ArrayList<>();
        List<Float> outChance = new ArrayList<>();
        boolean chancy = false;
        for (int i = 0; i < outputs.size(); i++) {
            if (outputs.get(i).isEmpty()) continue;
            out.add(outputs.get(i));
            float ch = chances != null && i < chances.size() ? chances.get(i) : 1f;
            outChance.add(ch);
            chancy |= ch < 0.999f;
        }
        // Up to four inputs sit in one row, 5 to 9 use 3 columns, and more use 4. For example, 5
        // inputs give cols 3 and rows 2, and zero inputs still reserve a 1x1 block.
        int cols = Math.max(1, Math.min(4, in.size() <= 4 ? in.size() : in.size() <= 9 ? 3 : 4));
        int rows = Math.max(1, (in.size() + cols - 1) / cols);
        // A single guaranteed output gets one big slot; chance outputs need wider cells for the label
        boolean bigOut = out.size() <= 1 && !chancy;
        // Chance cells are 48 wide, with at most 2 columns, and -2 trims the last gap. Three
        // outputs, one at 0.5, give outCols 2, outRows 2, outputW 94 and outputH 36.
        int colW = chancy ? 48 : 18;
        int outCols = bigOut ? 1 : (chancy ? Math.min(2, out.size()) : Math.min(3, out.size()));
        int outRows = bigOut ? 1 : (out.size() + outCols - 1) / outCols;
        int inputW = cols * 18, inputH = rows * 18;
        int outputW = bigOut ? Slot.BIG : outCols * colW - (chancy ? 2 : 0);
        int outputH = bigOut ? Slot.BIG : outRows * 18;
        int h = Math.max(inputH, outputH);
        // The arrow gets 24 pixels with 6 on each side. With 5 inputs, arrowX is 60 and outOrigin
        // is 90, so the card above is 184 wide.
        int arrowX = inputW + 6;
        int outOrigin = arrowX + 24 + 6;
        Display d = new Display(category, Category.Kind.GENERIC, id, outOrigin + outputW,
                h + (ticks > 0 ? 12 : 0));
        int iy = (h - inputH) / 2;
        for (int i = 0; i < in.size(); i++) {
            d.input((i % cols) * 18, iy + (i / cols) * 18, in.get(i));
        }
        int oy = (h - outputH) / 2;
        if (bigOut) {
            d.output(outOrigin, oy, true, out.isEmpty() ? List.of() : out.get(0));
        } else {
            for (int i = 0; i < out.size(); i++) {
                Slot slot = d.output(outOrigin + (i % outCols) * colW, oy + (i / outCols) * 18,
                        false, out.get(i));
                if (outChance.get(i) < 0.999f) slot.chance = outChance.get(i);
            }
        }
        d.ticks = ticks;
        // The 15-pixel arrow is centred, so h 36 gives y 10.
        d.extra = new GenericArrow(arrowX, (h - 15) / 2);
        return d;
    }

    public record GenericArrow(int x, int y) {}

    /**
     * 61 lies between the 54-pixel crafting grid and the result at x 90.
     */
    public static final int CRAFT_ARROW_X = 61, CRAFT_ARROW_Y = 19;
    public static final int COOK_ARROW_X = 25, COOK_ARROW_Y = 5;
}
