package io.github.garnonor.kei.v1_21_8.data;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * One recipe card: a list of {@link Slot}s on the layout of its category. {@code recipe} can hold
 * the source recipe; {@code extra} carries layout-specific payload.
 */
public final class Display {

    public final Category category;
    public final Category.Kind layout;
    public final ResourceLocation id;
    public final List<Slot> slots = new ArrayList<>();
    public int width;
    public int height;

    public Object recipe;
    /** Layout-specific extra: {@link Cards.Shapeless} for shapeless crafting cards, {@link Cards.GenericArrow} for generic cards. */
    public Object extra;

    // facts for cards (cook time, furnace xp, fuel burn-time)
    public int ticks;
    public float xp;

    /** Compost chance; -1 when unused. */
    public float chance = -1f;

    public Display(Category category, Category.Kind layout, ResourceLocation id, int width, int height) {
        this.category = category;
        this.layout = layout;
        this.id = id;
        this.width = width;
        this.height = height;
    }

    /**
     * Slots keep the order they were added in, and the builders add inputs before outputs.
     */
    public Slot add(Slot slot) {
        slots.add(slot);
        return slot;
    }

    public Slot input(int x, int y, List<ItemStack> stacks) {
        return add(new Slot(Slot.Role.INPUT, x, y, false, stacks));
    }

    public Slot output(int x, int y, boolean big, List<ItemStack> stacks) {
        return add(new Slot(Slot.Role.OUTPUT, x, y, big, stacks));
    }

    /** Whether any output slot holds an item. */
    public boolean hasOutputs() {
        for (Slot s : slots) {
            // An output slot with nothing in it doesn't count, so an empty big result slot still
            // gives false.
            if (s.role == Slot.Role.OUTPUT && !s.isEmpty()) return true;
        }
        return false;
    }

    /**
     * The key sets are computed once, so all slots must be added before either accessor is first
     * called.
     */
    private Set<ItemKey> inputKeys, outputKeys;

    /** Items in input and catalyst slots. Cached. */
    public Set<ItemKey> inputKeys() {
        if (inputKeys == null) inputKeys = keys(Slot.Role.INPUT, Slot.Role.CATALYST);
        return inputKeys;
    }

    public Set<ItemKey> outputKeys() {
        // Passing OUTPUT for both roles selects output slots only.
        if (outputKeys == null) outputKeys = keys(Slot.Role.OUTPUT, Slot.Role.OUTPUT);
        return outputKeys;
    }

    private Set<ItemKey> keys(Slot.Role a, Slot.Role b) {
        // Keys are deduplicated by ItemKey in first-seen slot order, and empty stacks are skipped.
        Set<ItemKey> result = new LinkedHashSet<>();
        for (Slot s : slots) {
            if (s.role != a && s.role != b) continue;
            for (ItemStack st : s.stacks) {
                if (!st.isEmpty()) result.add(ItemKey.of(st));
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return category + " " + id;
    }
}
