package io.github.garnonor.kei.v1_21_3.data;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** Builders that translate each recipe family's own shape into a {@link Display}. */
public final class Cards {

    private Cards() {
    }

    // Arrow placement inside the crafting and cooking layouts.
    public static final int CRAFT_ARROW_X = 61;
    public static final int CRAFT_ARROW_Y = 19;
    public static final int COOK_ARROW_X = 25;
    public static final int COOK_ARROW_Y = 5;

    /** A crafting card: a 3x3 grid and the result. */
    public static Display crafting(Category category, ResourceLocation id, int gridWidth, int gridHeight,
            List<List<ItemStack>> grid, List<ItemStack> result, boolean shapeless) {
        // A fixed 116x54 card: three 18-pixel input columns, then the result drawn large at x 90.
        Display d = new Display(category, Category.Kind.CRAFTING, id, 116, 54);
        if (shapeless) {
            int n = grid.size();
            // Shapeless ingredients are repacked into the smallest grid: 1 gives width 1, 2 to 4
            // give width 2, 5 to 9 give width 3. For example, 5 ingredients give width 3 and
            // height (5+2)/3 = 2.
            gridWidth = n <= 1 ? 1 : n <= 4 ? 2 : 3;
            gridHeight = (n + gridWidth - 1) / gridWidth;
        }
        // All nine cells are always added so every crafting card has the same slots. Cells outside
        // the recipe's width and height get an empty list.
        for (int y = 0; y < 3; y++) {
            for (int x = 0; x < 3; x++) {
                List<ItemStack> stacks = List.of();
                if (x < gridWidth && y < gridHeight) {
                    // The index steps by the recipe's own width, not by 3. In a 2x2 recipe, entry
                    // 2 lands at x 0, y 1.
                    int i = y * gridWidth + x;
                    // This guards against a grid list shorter than width times height.
                    if (i < grid.size()) {
                        stacks = grid.get(i);
                    }
                }
                d.input(x * 18, y * 18, stacks);
            }
        }
        d.output(90, 14, true, result);
        d.extra = shapeless ? Shapeless.INSTANCE : null;
        return d;
    }

    /** Renderer hint: the recipe is shapeless. */
    public enum Shapeless {
        INSTANCE
    }

    /** A cooking card: one input, the result, cook time and experience. */
    public static Display cooking(Category category, ResourceLocation id, List<ItemStack> input,
            List<ItemStack> result, int ticks, float xp) {
        Display d = new Display(category, Category.Kind.COOKING, id, 82, 44);
        d.input(0, 4, input);
        d.output(56, 0, true, result);
        d.ticks = ticks;
        d.xp = xp;
        return d;
    }

    /** A stonecutting card: one input and the result. */
    public static Display stonecutting(Category category, ResourceLocation id, List<ItemStack> input,
            List<ItemStack> result) {
        Display d = new Display(category, Category.Kind.STONECUTTING, id, 82, 26);
        d.input(0, 4, input);
        d.output(56, 0, true, result);
        return d;
    }

    /** A smithing card: template/base/addition in, the result out. */
    public static Display smithing(Category category, ResourceLocation id, List<ItemStack> template,
            List<ItemStack> base, List<ItemStack> addition, List<ItemStack> result) {
        Display d = new Display(category, Category.Kind.SMITHING, id, 118, 26);
        d.input(0, 4, template);
        d.input(18, 4, base);
        d.input(36, 4, addition);
        d.output(92, 0, true, result);
        return d;
    }

    /** A brewing card: reagent above the input bottle, and the result. */
    public static Display brewing(Category category, ResourceLocation id, List<ItemStack> reagent,
            List<ItemStack> input, List<ItemStack> result) {
        Display d = new Display(category, Category.Kind.BREWING, id, 82, 44);
        d.input(0, 0, reagent);
        d.input(0, 26, input);
        d.output(56, 9, true, result);
        d.ticks = 400;
        return d;
    }

    /** A fuel card: one item plus its burn time. */
    public static Display fuel(Category category, List<ItemStack> fuel, int burnTicks) {
        Display d = new Display(category, Category.Kind.FUEL, null, 150, 18);
        d.input(0, 0, fuel);
        d.ticks = burnTicks;
        return d;
    }

    /** A compost card: one item plus its fill chance. */
    public static Display compost(Category category, List<ItemStack> item, float chance) {
        Display d = new Display(category, Category.Kind.COMPOST, null, 150, 18);
        d.input(0, 0, item);
        d.chance = chance;
        return d;
    }

    /**
     * The fallback card for any recipe type without a specialised one: an input grid, an
     * output area and a flow arrow.
     */
    public static Display generic(Category category, ResourceLocation id, List<List<ItemStack>> inputs,
            List<List<ItemStack>> outputs, int ticks) {
        return generic(category, id, inputs, outputs, null, ticks);
    }

    /**
     * @param chances per-output chance, or null; missing entries count as 1. Any chance
     *     below 1 lays the outputs out in wider cells that carry the chance.
     */
    public static Display generic(Category category, ResourceLocation id, List<List<ItemStack>> inputs,
            List<List<ItemStack>> outputs, List<Float> chances, int ticks) {
        // Empty ingredient lists are dropped before layout, so they take no cell.
        List<List<ItemStack>> in = new ArrayList<>();
        for (List<ItemStack> s : inputs) {
            if (!s.isEmpty()) {
                in.add(s);
            }
        }
        List<List<ItemStack>> out = new ArrayList<>();
        List<Float> outChance = new ArrayList<>();
        boolean chancy = false;
        for (int i = 0; i < outputs.size(); i++) {
            if (outputs.get(i).isEmpty()) {
                continue;
            }
            out.add(outputs.get(i));
            // A missing or null chances list counts as a certain output (1).
            float chance = chances != null && i < chances.size() ? chances.get(i) : 1f;
            outChance.add(chance);
            // Values within 0.001 of 1 count as certain, so float rounding does not switch to the
            // wide layout.
            if (chance < 0.999f) {
                chancy = true;
            }
        }
        // Input columns: up to 4 inputs sit in one row, 5 to 9 use 3 columns, more use 4. For
        // example, 10 inputs give 4 columns and 3 rows. The floor of 1 keeps the row division
        // valid when there are no inputs.
        int cols = Math.max(1, Math.min(4, in.size() <= 4 ? in.size() : in.size() <= 9 ? 3 : 4));
        int rows = Math.max(1, (in.size() + cols - 1) / cols);
        // A single plain output displays large; chancy outputs get at most two wider
        // columns so the chance label fits beside each item.
        boolean bigOutput = out.size() <= 1 && !chancy;
        int cellW = chancy ? 48 : 18;
        int outCols = bigOutput ? 1 : chancy ? Math.min(2, out.size()) : Math.min(3, out.size());
        int outRows = bigOutput ? 1 : (out.size() + outCols - 1) / outCols;
        int gridH = rows * 18;
        int outH = bigOutput ? Slot.BIG : outRows * 18;
        int inputW = cols * 18;
        // Wide chance cells drop the last 2-pixel gap. For example, 3 chancy outputs give 2
        // columns and a width of 2*48-2 = 94.
        int outputW = bigOutput ? Slot.BIG : outCols * cellW - (chancy ? 2 : 0);
        int height = Math.max(gridH, outH);
        int arrowX = inputW + 6;
        // A 24-pixel arrow with a 6-pixel gap on each side. For example, 3 inputs give inputW 54,
        // arrowX 60 and outX 90.
        int outX = arrowX + 24 + 6;
        Display d = new Display(category, Category.Kind.GENERIC, id, outX + outputW,
                height + (ticks > 0 ? 12 : 0));
        // The input grid and the outputs are each centred vertically within the taller of the two.
        int gridY = (height - gridH) / 2;
        for (int i = 0; i < in.size(); i++) {
            d.input((i % cols) * 18, gridY + (i / cols) * 18, in.get(i));
        }
        int outY = (height - outH) / 2;
        if (bigOutput) {
            // With no outputs, one empty big slot is still added.
            d.output(outX, outY, true, out.isEmpty() ? List.of() : out.get(0));
        } else {
            for (int i = 0; i < out.size(); i++) {
                var slot = d.output(outX + (i % outCols) * cellW, outY + (i / outCols) * 18, false, out.get(i));
                // Only uncertain outputs carry a chance; certain ones keep the slot default.
                if (outChance.get(i) < 0.999f) {
                    slot.chance = outChance.get(i);
                }
            }
        }
        d.ticks = ticks;
        // The arrow is centred on a 15-pixel height.
        d.extra = new GenericArrow(arrowX, (height - 15) / 2);
        return d;
    }

    /** Position of the flow arrow on generic cards. */
    public record GenericArrow(int x, int y) {
    }
}
