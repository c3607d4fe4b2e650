package io.github.garnonor.kei.v1_21_8.data;

import java.util.List;

import net.minecraft.world.item.ItemStack;

/** One positioned slot holding a list of alternative stacks. */
public final class Slot {
    public enum Role { INPUT, OUTPUT, CATALYST, PICTURE }

    /**
     * size() returns BIG for big slots and SIZE otherwise.
     */
    public static final int SIZE = 18, BIG = 26;

    public final Role role;
    public final int x, y;
    public final boolean big;
    /**
     * The list is kept as passed in, and shown() indexes into it on every cycle.
     */
    public final List<ItemStack> stacks;
    /** Chance printed beside the slot; negative means none. */
    public float chance = -1f;
    public String amount;
    public String range;
    /** Whether the slot is drawn with a frame. */
    public boolean framed = true;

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

    /** The stack shown during this cycle; cycles through the alternatives. */
    public ItemStack shown(long cycle) {
        if (stacks.isEmpty()) return ItemStack.EMPTY;
        // floorMod keeps the index non-negative for negative cycles, e.g. cycle -1 with 3 stacks
        // shows index 2.
        return stacks.get((int) Math.floorMod(cycle, (long) stacks.size()));
    }

    /**
     * The setters return this so they can be chained after the constructor.
     */
    public Slot chance(float value) {
        chance = value;
        return this;
    }

    public Slot amount(String value) {
        amount = value;
        return this;
    }

    public Slot unframed() {
        framed = false;
        return this;
    }
}
