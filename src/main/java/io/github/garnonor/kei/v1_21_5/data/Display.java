package io.github.garnonor.kei.v1_21_5.data;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** One flattened recipe card: a category, a layout kind, and its slots. */
public final class Display {
    public final Category category;
    public final Category.Kind layout;
    /** The recipe it came from, {@code null} for synthetic cards (fuel, compost). */
    public final ResourceLocation id;
    public final List<Slot> slots = new ArrayList<>();
    /** Card dimensions in card-local pixels. */
    public int width;
    public int height;
    /** Optional data shown on the card. */
    public int ticks;
    public float xp;
    /** 0..1 chance, or -1 when the card should not show one. */
    public float chance = -1f;
    /** The underlying recipe, if any. */
    public Object recipe;
    /** Layout-specific extra payload (shapeless marker, generic-recipe arrow, ...). */
    public Object extra;

    /**
     * Filled lazily on first access and never invalidated. Slots added after inputKeys() or
     * outputKeys() has been called are not reflected.
     */
    private Set<ItemKey> inputKeys;
    private Set<ItemKey> outputKeys;

    public Display(Category category, Category.Kind layout, ResourceLocation id, int width, int height) {
        this.category = category;
        this.layout = layout;
        this.id = id;
        this.width = width;
        this.height = height;
    }

    /**
     * Returns the slot so callers can set per-slot fields such as chance.
     */
    public Slot add(Slot slot) {
        slots.add(slot);
        return slot;
    }

    public Slot input(int x, int y, List<ItemStack> options) {
        return add(new Slot(Slot.Role.INPUT, x, y, false, options));
    }

    public Slot output(int x, int y, boolean big, List<ItemStack> options) {
        return add(new Slot(Slot.Role.OUTPUT, x, y, big, options));
    }

    public boolean hasOutputs() {
        for (Slot slot : slots) {
            // An output slot whose options are all empty does not count.
            if (slot.role == Slot.Role.OUTPUT && !slot.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /** Every item appearing on the input side (item slots and catalysts), deduped. */
    public Set<ItemKey> inputKeys() {
        if (inputKeys == null) {
            inputKeys = keys(Slot.Role.INPUT, Slot.Role.CATALYST);
        }
        return inputKeys;
    }

    public Set<ItemKey> outputKeys() {
        if (outputKeys == null) {
            // The role is passed twice because keys() always takes two roles.
            outputKeys = keys(Slot.Role.OUTPUT, Slot.Role.OUTPUT);
        }
        return outputKeys;
    }

    private Set<ItemKey> keys(Slot.Role a, Slot.Role b) {
        // Insertion order follows slot order. Duplicates collapse through ItemKey equality, and
        // empty stacks are skipped.
        Set<ItemKey> result = new LinkedHashSet<>();
        for (Slot slot : slots) {
            if (slot.role != a && slot.role != b) {
                continue;
            }
            for (ItemStack stack : slot.stacks) {
                if (!stack.isEmpty()) {
                    result.add(ItemKey.of(stack));
                }
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return category + " " + id;
    }
}
