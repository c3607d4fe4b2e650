package io.github.garnonor.kei.v1_21_11.data;

import java.util.List;

import net.minecraft.world.item.ItemStack;

/**
 * A single placed item/fluid stack with a role and optional chance, amount and range labels.
 */
public final class Slot {

    public enum Role { INPUT, OUTPUT, CATALYST, PICTURE }

    /** Side length of standard and large slot frames. */
    public static final int SIZE = 18;
    public static final int BIG = 26;

    public final Role role;
    public final int x;
    public final int y;
    public final boolean big;
    /** Alternatives shown in this slot. */
    public final List<ItemStack> stacks;

    /** Chance mark on an output; negative hides the mark. */
    public float chance = -1f;
    /** Amount label; null hides it. */
    public String amount;
    /** Range label; null hides it. */
    public String range;
    /** Whether this slot draws its frame. Framed by default; {@link #unframed()} turns it off. */
    public boolean framed = true;

    /**
     * The stacks list is kept as given; alternatives cycle through it in its order.
     */
    public Slot(Role role, int x, int y, boolean big, List<ItemStack> stacks) {
        this.role = role;
        this.x = x;
        this.y = y;
        this.big = big;
        this.stacks = stacks;
    }

    /**
     * Frame side length: BIG for large slots, SIZE otherwise.
     */
    public int size() {
        return big ? BIG : SIZE;
    }

    public boolean isEmpty() {
        return stacks.isEmpty();
    }

    /** The stack currently shown in this slot, cycling across alternatives. */
    public ItemStack shown(long cycle) {
        if (stacks.isEmpty()) {
            return ItemStack.EMPTY;
        }
        // floorMod keeps the index non-negative for negative cycles, e.g. cycle -1 with three
        // alternatives shows the last one.
        return stacks.get((int) Math.floorMod(cycle, (long) stacks.size()));
    }

    /** Sets the chance mark, returning this for chaining. */
    public Slot chance(float value) {
        // A negative value hides the mark again.
        this.chance = value;
        return this;
    }

    /** Sets the amount label, returning this for chaining. */
    public Slot amount(String value) {
        this.amount = value;
        return this;
    }

    /** Leaves this slot's frame off, returning this for chaining. */
    public Slot unframed() {
        this.framed = false;
        return this;
    }
}
