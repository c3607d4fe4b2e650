package io.github.garnonor.kei.v26_3.data;

import java.util.List;

import net.minecraft.world.item.ItemStack;

/**
 * One slot on a card: its role, position, size and the stacks it cycles through.
 */
public final class Slot {
    /**
     * Pixel sizes of a normal slot and of a big one.
     */
    public static final int SIZE = 18;
    public static final int BIG = 26;

    public enum Role { INPUT, OUTPUT, CATALYST, PICTURE }

    public final Role role;
    /** Tile origin, in card-local pixels. */
    public final int x, y;
    public final boolean big;
    /**
     * The list is kept as given, not copied.
     */
    public final List<ItemStack> stacks;
    /** {@code -1} for none. */
    public float chance = -1f;
    public String amount;
    public String range;
    /** Whether a frame is drawn around the slot. */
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

    public ItemStack shown(long cycle) {
        if (stacks.isEmpty()) return ItemStack.EMPTY;
        // floorMod keeps negative cycles in range. Example: cycle -1 with 3 stacks shows index 2.
        return stacks.get((int) Math.floorMod(cycle, (long) stacks.size()));
    }

    public Slot chance(float chance) {
        // The setters return this so they can be chained on construction.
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
