package io.github.garnonor.kei.v26_2.data;

import java.util.List;

import net.minecraft.world.item.ItemStack;

/**
 * One placed slot of a layout: a role, a position, a size and the stacks it shows. Pure data.
 */
public final class Slot {
    /**
     * Role decides how the slot is treated when drawn.
     */
    public enum Role { INPUT, OUTPUT, CATALYST, PICTURE }

    public static final int SIZE = 18;
    public static final int BIG = 26;

    public final Role role;
    public final int x;
    public final int y;
    public final boolean big;
    /** Every stack this slot can show, cycled by {@link #shown(long)}. */
    public final List<ItemStack> stacks;
    /** Output probability in [0,1], or negative when the recipe does not say. */
    public float chance = -1;
    /** Per-slot amount label. */
    public String amount;
    /** Per-slot range label. */
    public String range;
    /** Whether the slot is drawn with a frame. */
    public boolean framed = true;

    /**
     * The list is stored as passed.
     */
    public Slot(Role role, int x, int y, boolean big, List<ItemStack> stacks) {
        this.role = role;
        this.x = x;
        this.y = y;
        this.big = big;
        this.stacks = stacks;
    }

    /**
     * Side length of the slot: BIG when big, else SIZE.
     */
    public int size() {
        return big ? BIG : SIZE;
    }

    public boolean isEmpty() {
        return stacks.isEmpty();
    }

    /** The stack to show at the given cycle step. */
    public ItemStack shown(long cycle) {
        if (stacks.isEmpty()) {
            return ItemStack.EMPTY;
        }
        // floorMod keeps negative cycles in range, so with 3 stacks a cycle of -1 shows index 2.
        return stacks.get(Math.floorMod(cycle, stacks.size()));
    }

    /**
     * Setters return this so calls can be chained.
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
