/*
 * Describes one positioned cell of a recipe view: its role, position, size, the stacks it cycles
 * through, and optional chance and quantity labels set by chainable setters.
 */
package io.github.garnonor.kei.v1_21_3.data;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public final class Slot {
    public static final int SIZE = 18;
    public static final int BIG = 26;

    public enum Role { INPUT, OUTPUT, CATALYST, PICTURE }

    public final Role role;
    public final int x, y;
    public final boolean big;
    public final List<ItemStack> stacks;
    /** Negative = no chance set. */
    public float chance = -1f;
    /** Optional quantity labels. */
    public String amount, range;
    public boolean framed = true;

    public Slot(Role role, int x, int y, boolean big, List<ItemStack> stacks) {
        this.role = role;
        this.x = x;
        this.y = y;
        this.big = big;
        this.stacks = stacks;
    }

    /**
     * Side length is 26 when big, else 18.
     */
    public int size() {
        return big ? BIG : SIZE;
    }

    public boolean isEmpty() {
        return stacks.isEmpty();
    }

    /** The entry shown for the given cycle, rotating through the stacks. */
    public ItemStack shown(long cycle) {
        if (stacks.isEmpty()) return ItemStack.EMPTY;
        // floorMod keeps the index valid for negative cycles: with 3 stacks, cycle 7 shows index 1
        // and cycle -1 shows index 2.
        return stacks.get((int) Math.floorMod(cycle, (long) stacks.size()));
    }

    /**
     * Each setter returns this so calls can be chained after the constructor.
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
