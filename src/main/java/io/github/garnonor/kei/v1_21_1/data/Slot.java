package io.github.garnonor.kei.v1_21_1.data;

import java.util.List;

import net.minecraft.world.item.ItemStack;

/** One rectangle at a pattern coordinate: what it holds and how it is treated. */
public final class Slot {
    public static final int SIZE = 18;
    /**
     * size() picks this for big slots and SIZE otherwise.
     */
    public static final int BIG = 26;

    public enum Role { INPUT, OUTPUT, CATALYST, PICTURE }

    public final Role role;
    public final int x;
    /** Slot rectangle top. */
    public final int y;
    public final boolean big;
    /** Every stack that can occupy the slot; shown cycles through them. */
    public final List<ItemStack> stacks;

    /** Output chance, 0..1; negative when unset. */
    public float chance = -1f;
    /** Quantity text for the slot. */
    public String amount;
    /** Optional range text for the slot. */
    public String range;
    /** Whether the slot is drawn with a frame. */
    public boolean framed = true;

    public Slot(Role role, int x, int y, boolean big, List<ItemStack> stacks) {
        this.role = role;
        this.x = x;
        this.y = y;
        this.big = big;
        // The given list is kept as is, not copied.
        this.stacks = stacks;
    }

    public int size() {
        return big ? BIG : SIZE;
    }

    public boolean isEmpty() {
        return stacks.isEmpty();
    }

    public ItemStack shown(long cycle) {
        if (stacks.isEmpty()) return ItemStack.EMPTY;
        // floorMod keeps the index in range for negative cycles, e.g. cycle -1 with 3 stacks shows
        // index 2.
        return stacks.get((int) Math.floorMod(cycle, (long) stacks.size()));
    }

    /**
     * Setters return this so they can be chained after the constructor.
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
