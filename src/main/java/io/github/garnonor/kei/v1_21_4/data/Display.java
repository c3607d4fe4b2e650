package io.github.garnonor.kei.v1_21_4.data;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** One recipe (or give/info card) ready to be laid out and drawn. */
public final class Display {
    public final Category category;
    public final Category.Kind layout;
    public final ResourceLocation id;
    public final List<Slot> slots = new ArrayList<>();
    public int width;
    public int height;
    public int ticks;
    public float xp;
    /** Output chance, -1 when the recipe always produces its output. */
    public float chance = -1;
    /** The underlying recipe, when the card came from one. */
    public Object recipe;
    /**
     * Layout-specific extras (shapeless marker, generic arrow position).
     */
    public Object extra;

    /**
     * Both sets are built on first call and never refreshed, so slots added afterwards are not
     * reflected.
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

    public Slot add(Slot slot) {
        slots.add(slot);
        return slot;
    }

    /**
     * Input slots are never big.
     */
    public Slot input(int x, int y, List<ItemStack> stacks) {
        return add(new Slot(Slot.Role.INPUT, x, y, false, stacks));
    }

    public Slot output(int x, int y, boolean big, List<ItemStack> stacks) {
        return add(new Slot(Slot.Role.OUTPUT, x, y, big, stacks));
    }

    public boolean hasOutputs() {
        // Output slots holding only empty stacks don't count.
        for (var slot : slots) if (slot.role == Slot.Role.OUTPUT && !slot.isEmpty()) return true;
        return false;
    }

    /**
     * Every item type that appears as an input anywhere on the card
     * (ingredients and catalysts). Computed once and cached.
     */
    public Set<ItemKey> inputKeys() {
        if (inputKeys == null) inputKeys = keys(Slot.Role.INPUT, Slot.Role.CATALYST);
        return inputKeys;
    }

    public Set<ItemKey> outputKeys() {
        // The same role is passed twice because keys() takes two roles.
        if (outputKeys == null) outputKeys = keys(Slot.Role.OUTPUT, Slot.Role.OUTPUT);
        return outputKeys;
    }

    private Set<ItemKey> keys(Slot.Role first, Slot.Role second) {
        // Keeps slot order and lists each item key once.
        Set<ItemKey> keys = new LinkedHashSet<>();
        for (var slot : slots) {
            if (slot.role != first && slot.role != second) continue;
            for (var stack : slot.stacks) {
                if (!stack.isEmpty()) keys.add(ItemKey.of(stack));
            }
        }
        return keys;
    }

    @Override
    public String toString() {
        return category + " " + id;
    }
}
