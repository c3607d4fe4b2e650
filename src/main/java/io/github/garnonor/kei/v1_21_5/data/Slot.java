package io.github.garnonor.kei.v1_21_5.data;

import java.util.List;

import net.minecraft.world.item.ItemStack;

/**
 * One cell in a recipe layout. The shown stack cycles through {@code stacks} by a cycle
 * counter supplied by the caller.
 */
public final class Slot {

    public static final int SIZE = 18;
    public static final int BIG = 26;

    public enum Role {INPUT, OUTPUT, CATALYST, PICTURE}

    public final Role role;
    public final int x;
    public final int y;
    public final boolean big;
    /** Stacks cycled through in this slot. */
    public final List<ItemStack> stacks;

    /** Chance label; negative when none is set. */
    public float chance = -1f;
    /** Stack-size label; null for the plain count. */
    public String amount;
    /** Optional range label. */
    public String range;
    /** Whether the slot frame is drawn. */
    public boolean framed = true;

    public Slot(Role role, int x, int y, boolean big, List<ItemStack> stacks) {
        this.role = role;
        this.x = x;
        this.y = y;
        this.big = big;
        // The list is kept as passed, so later changes by the caller show in the slot.
        this.stacks = stacks;
    }

    /**
     * Big slots use BIG instead of SIZE for their square size.
     */
    public int size() { return big ? BIG : SIZE; }

    public boolean isEmpty() { return stacks.isEmpty(); }

    /** Stack shown at the given cycle step, or EMPTY for an empty slot */
    public ItemStack shown(long cycle) {
        // floorMod keeps the index non-negative for negative cycles, e.g. cycle -1 over 3 stacks
        // shows index 2.
        return stacks.isEmpty() ? ItemStack.EMPTY : stacks.get((int) Math.floorMod(cycle, (long) stacks.size()));
    }

    /**
     * Setters return this so labels can be chained after construction.
     */
    public Slot chance(float chance) {
        this.chance = chance;
        return this;
    }

    public Slot amount(String amount) {
        this.amount = amount;
        return this;
    }

    public Slot unframed() {
        this.framed = false;
        return this;
    }
}
