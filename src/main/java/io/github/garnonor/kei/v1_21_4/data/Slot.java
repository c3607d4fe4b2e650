package io.github.garnonor.kei.v1_21_4.data;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public final class Slot {
    public enum Role { INPUT, OUTPUT, CATALYST, PICTURE }
    public static final int SIZE = 18, BIG = 26;
    public final Role role;
    public final int x, y;
    public final boolean big;
    public final List<ItemStack> stacks; // one entry: static; many: the reel rotates through them
    /** Chance carried by THIS slot. −1 = certain. */
    public float chance = -1;
    /** Amount label for the slot; null = none. */
    public String amount;
    /** A band of quantities ("1..6"). */
    public String range;
    /** Whether the slot is drawn with a frame. */
    public boolean framed = true;

  /**
   * The stacks list is stored as passed, not copied.
   */
  public Slot(Role role, int x, int y, boolean big, List<ItemStack> stacks) {
    this.role = role; this.x = x; this.y = y; this.big = big; this.stacks = stacks;
  }

  public int size() { return big ? BIG : SIZE; }
  public boolean isEmpty() { return stacks.isEmpty(); }
  public ItemStack shown(long cycle) {
    if (stacks.isEmpty()) return ItemStack.EMPTY;
    // floorMod keeps the index non-negative. With 3 stacks, cycle 7 shows index 1 and cycle -1
    // shows index 2.
    return stacks.get((int) Math.floorMod(cycle, (long) stacks.size()));
  }

  /**
   * Passing -1 marks the slot as certain again.
   */
  public Slot chance(float c) { this.chance = c; return this; }
  public Slot amount(String n) { this.amount = n; return this; }
  public Slot unframed() { this.framed = false; return this; }
}
