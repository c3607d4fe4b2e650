package io.github.garnonor.kei.v1_21_10.data;

import java.util.List;

import net.minecraft.world.item.ItemStack;

/** A positioned recipe slot that cycles through its stacks. */
public final class Slot {

    public static final int SIZE = 18;   // vanilla slot cell
    public static final int BIG = 26;    // large slot

    public enum Role { INPUT, OUTPUT, CATALYST, PICTURE }

    public final Role role;
    public final int x;                  // top-left corner
    public final int y;
    public final boolean big;
    public final List<ItemStack> stacks;

    /** Output chance; {@code -1} = none. */
    public float chance = -1f;
    /** Count text, already formatted - {@code null} = none. */
    public String amount;
    /** Range text, already formatted. */
    public String range;
    /** Whether the slot is framed; cleared by {@link #unframed()}. */
    public boolean framed = true;

    /**
     * The list is kept as passed, so later changes to it show in the slot.
     */
    public Slot(Role role, int x, int y, boolean big, List<ItemStack> stacks) {
        this.role = role;
        this.x = x;
        this.y = y;
        this.big = big;
        this.stacks = stacks;
    }

    public int size() {
        return big ? BIG : SIZE;
    }

    public boolean isEmpty() {
        return stacks.isEmpty();
    }

    /**
     * floorMod keeps the index in range for negative cycles, e.g. cycle -1 with 3 stacks shows
     * index 2.
     */
    public ItemStack shown(long cycle) {
        if (stacks.isEmpty()) {
            return ItemStack.EMPTY;
        }
        return stacks.get((int) Math.floorMod(cycle, (long) stacks.size()));
    }

    /**
     * Returns this so setters can be chained after construction.
     */
    public Slot chance(float value) {
        this.chance = value;
        return this;
    }

    public Slot amount(String value) {
        this.amount = value;
        return this;
    }

    public Slot unframed() {
        this.framed = false;
        return this;
    }
}
