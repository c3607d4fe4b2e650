package io.github.garnonor.kei.v26_1_2.data;

import java.util.List;

import net.minecraft.world.item.ItemStack;

/** One slot on a recipe card. */
public final class Slot {

    public static final int SIZE = 18;
    public static final int BIG = 26;

    public enum Role {
        INPUT,
        OUTPUT,
        CATALYST,
        PICTURE,
    }

    public final Role role;
    public final int x;
    public final int y;
    /** Whether the slot uses the larger size. */
    public final boolean big;

    /// Every candidate stack: a tag or ingredient with many options cycles through them.
    public final List<ItemStack> stacks;

    /// -1 means "not a percentage".
    public float chance = -1f;

    /// Amount text shown with the slot.
    public String amount;

    /// Range text shown with the slot.
    public String range;

    /// Whether the slot frame is drawn.
    public boolean framed = true;

    public Slot(Role role, int x, int y, boolean big, List<ItemStack> stacks) {
        this.role = role;
        this.x = x;
        this.y = y;
        this.big = big;
        this.stacks = stacks;
    }

    /**
     * This is the edge length used by the slot: BIG when the larger size is set, SIZE otherwise.
     */
    public int size() {
        return big ? BIG : SIZE;
    }

    public boolean isEmpty() {
        return stacks.isEmpty();
    }

    /** The stack on show at a given animation phase. */
    public ItemStack shown(long cycle) {
        if (stacks.isEmpty()) return ItemStack.EMPTY;
        // floorMod keeps negative cycles in range. For example, cycle -1 over 3 stacks shows index
        // 2. The result is always below the size, so the int cast is lossless.
        return stacks.get((int) Math.floorMod(cycle, (long) stacks.size()));
    }

    /**
     * This setter returns the slot itself so calls can be chained.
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
