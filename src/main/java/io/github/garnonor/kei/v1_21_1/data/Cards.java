package io.github.garnonor.kei.v1_21_1.data;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** Factory for {@link Display}s of each {@link Category.Kind}: lays the slots out so the gui just draws boxes. */
public final class Cards {
    private Cards() {}

    /** Arrow positions inside the cooking and crafting cards. */
    public static final int COOK_ARROW_X = 25, COOK_ARROW_Y = 5;
    public static final int CRAFT_ARROW_X = 61, CRAFT_ARROW_Y = 19;

    public static Display crafting(Category c, ResourceLocation id, int w, int h, List<List<ItemStack>> inputs, List<ItemStack> outputs, boolean shapeless) {
        Display d = new Display(c, Category.Kind.CRAFTING, id, 116, 54);
        int iw = shapeless ? (inputs.size() <= 1 ? 1 : inputs.size() <= 4 ? 2 : 3) : w;
        int ih = shapeless ? (inputs.size() + iw - 1) / iw : h;
        for (int y = 0; y < 3; y++) {
            for (int x = 0; x < 3; x++) {
                List<ItemStack> s = List.of();
                if (x < iw && y < ih) {
                    int idx = y * iw + x;
                    if (idx < inputs.size()) s = inputs.get(idx);
                }
                d.input(x * 18, y * 18, s);
            }
        }
        d.output(90, 14, true, outputs);
        d.extra = shapeless ? Shapeless.INSTANCE : null;
        return d;
    }

    /** Marker stored in {@link Display#extra} for shapeless crafting recipes. */
    public enum Shapeless { INSTANCE }

    public static Display cooking(Category c, ResourceLocation id, List<ItemStack> in, List<ItemStack> out, int ticks, float xp) {
        Display d = new Display(c, Category.Kind.COOKING, id, 82, 44);
        d.input(0, 4, in);
        d.output(56, 0, true, out);
        d.ticks = ticks;
        d.xp = xp;
        return d;
    }

    public static Display stonecutting(Category c, ResourceLocation id, List<ItemStack> in, List<ItemStack> out) {
        Display d = new Display(c, Category.Kind.STONECUTTING, id, 82, 26);
        d.input(0, 4, in);
        d.output(56, 0, true, out);
        return d;
    }

    public static Display smithing(Category c, ResourceLocation id, List<ItemStack> template, List<ItemStack> base, List<ItemStack> addition, List<ItemStack> out) {
        Display d = new Display(c, Category.Kind.SMITHING, id, 118, 26);
        d.input(0, 4, template);
        d.input(18, 4, base);
        d.input(36, 4, addition);
        d.output(92, 0, true, out);
        return d;
    }

    public static Display brewing(Category c, ResourceLocation id, List<ItemStack> reagents, List<ItemStack> in, List<ItemStack> out) {
        Display d = new Display(c, Category.Kind.BREWING, id, 82, 44);
        d.input(0, 0, reagents);
        d.input(0, 26, in);
        d.output(56, 9, true, out);
        d.ticks = 400;
        return d;
    }

    public static Display fuel(Category c, List<ItemStack> fuel, int burnTicks) {
        Display d = new Display(c, Category.Kind.FUEL, null, 150, 18);
        d.input(0, 0, fuel);
        d.ticks = burnTicks;
        return d;
    }

    public static Display compost(Category c, List<ItemStack> in, float chance) {
        Display d = new Display(c, Category.Kind.COMPOST, null, 150, 18);
        d.input(0, 0, in);
        d.chance = chance;
        return d;
    }

    /** An inputs -> outputs card for a mod recipe type we don't model directly. */
    public static Display generic(Category c, ResourceLocation id, List<List<ItemStack>> inputs, List<List<ItemStack>> outputs, int ticks) {
        // Overload without chances, treat every output as guaranteed.
        return generic(c, id, inputs, outputs, null, ticks);
    }

    /**
     * Generic flat "inputs -> outputs" card that autoscales to however many input / output variants there are.
     * {@code chances} lines up with {@code outputs} (one entry per output slot, each a fraction; missing means 1.0).
     * A single guaranteed output renders as the big box; several outputs, or any chanced one, render as a grid of
     * mini-slots, chanced ones carrying their chance.
     */
    public static Display generic(Category c, ResourceLocation id, List<List<ItemStack>> inputs, List<List<ItemStack>> outputs, List<Float> chances, int ticks) {
        // Keep only non-empty input and output slots.
        List<List<ItemStack>> in = new ArrayList<>();
        for (List<ItemStack> row : inputs) if (!row.isEmpty()) in.add(row);
        List<List<ItemStack>> out = new ArrayList<>();
        List<Float> outChance = new ArrayList<>();
        boolean chancy = false;
        for (int i = 0; i < outputs.size(); i++) {
            if (outputs.get(i).isEmpty()) continue;
            out.add(outputs.get(i));
            float pc = (chances != null && i < chances.size()) ? chances.get(i) : 1f;
            outChance.add(pc);
            chancy |= pc < 0.999f;
        }
        // Inputs: pick a column count that keeps the group roughly square-ish.
        int inCols = Math.max(1, Math.min(4, in.size() <= 4 ? in.size() : in.size() <= 9 ? 3 : 4));
        int inRows = Math.max(1, (in.size() + inCols - 1) / inCols);
        // A single guaranteed result keeps the big box; several or any chanced result goes to a grid.
        boolean bigOut = out.size() <= 1 && !chancy;
        int miniW = chancy ? 48 : 18;
        int outCols = bigOut ? 1 : (chancy ? Math.min(2, out.size()) : Math.min(3, out.size()));
        int outRows = bigOut ? 1 : (out.size() + outCols - 1) / outCols;

        int inW = inCols * 18, inH = inRows * 18;
        int outW = bigOut ? Slot.BIG : outCols * miniW - (chancy ? 2 : 0);
        int outH = bigOut ? Slot.BIG : outRows * 18;
        int h = Math.max(inH, outH);
        // Layout: inputs | arrow (24) | outputs, all vertically centered.
        int arrowX = inW + 6, outX = arrowX + 24 + 6;
        Display d = new Display(c, Category.Kind.GENERIC, id, outX + outW, h + (ticks > 0 ? 12 : 0));

        int yIn = (h - inH) / 2;
        for (int i = 0; i < in.size(); i++) d.input((i % inCols) * 18, yIn + (i / inCols) * 18, in.get(i));
        int yOut = (h - outH) / 2;
        if (bigOut) {
            d.output(outX, yOut, true, out.isEmpty() ? List.of() : out.get(0));
        } else {
            for (int i = 0; i < out.size(); i++) {
                Slot s = d.output(outX + (i % outCols) * miniW, yOut + (i / outCols) * 18, false, out.get(i));
                if (outChance.get(i) < 0.999f) s.chance = outChance.get(i);
            }
        }
        d.ticks = ticks;
        d.extra = new GenericArrow(arrowX, (h - 15) / 2); // top-left of the progress arrow
        return d;
    }

    /** Where the generic card's progress arrow is drawn. */
    public record GenericArrow(int x, int y) {}
}
