package io.github.garnonor.kei.v1_21_3.data;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * One recipe page. The render shape travels with the display, so the view never
 * infers a kind from the items it holds.
 *
 * <p>A display lives inside a {@link Category}; its id is the recipe id, or
 * {@code null} for pages that have none (fuel, compost).
 */
public final class Display {

    public final Category category;
    public final Category.Kind layout;
    public final ResourceLocation id;
    public final List<Slot> slots = new ArrayList<>();
    public int width;
    public int height;
    /** Duration in ticks; 0 when there is none. */
    public int ticks;
    public float xp;
    /** Probability in [0,1]; negative when unset. */
    public float chance = -1f;
    /** The recipe behind the page, if any. */
    public Object recipe;
    /** Renderer-specific decoration, e.g. the shapeless marker. */
    public Object extra;

    /**
     * Computed on first use and never cleared. Slots added after the first inputKeys or outputKeys
     * call are not reflected.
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

    public Slot input(int x, int y, List<ItemStack> stacks) {
        return add(new Slot(Slot.Role.INPUT, x, y, false, stacks));
    }

    public Slot output(int x, int y, boolean big, List<ItemStack> stacks) {
        return add(new Slot(Slot.Role.OUTPUT, x, y, big, stacks));
    }

    /**
     * An output slot counts only if it is non-empty.
     */
    public boolean hasOutputs() {
        for (Slot slot : slots) {
            if (slot.role == Slot.Role.OUTPUT && !slot.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /** Keys of the inputs and catalysts. */
    public Set<ItemKey> inputKeys() {
        if (inputKeys == null) {
            // Catalysts count as inputs for lookup.
            inputKeys = keys(Slot.Role.INPUT, Slot.Role.CATALYST);
        }
        return inputKeys;
    }

    public Set<ItemKey> outputKeys() {
        if (outputKeys == null) {
            // Passing OUTPUT twice selects output slots only.
            outputKeys = keys(Slot.Role.OUTPUT, Slot.Role.OUTPUT);
        }
        return outputKeys;
    }

    private Set<ItemKey> keys(Slot.Role a, Slot.Role b) {
        // Insertion order follows slot order, and duplicates collapse by ItemKey.
        Set<ItemKey> keys = new LinkedHashSet<>();
        for (Slot slot : slots) {
            if (slot.role != a && slot.role != b) {
                continue;
            }
            for (ItemStack stack : slot.stacks) {
                if (!stack.isEmpty()) {
                    keys.add(ItemKey.of(stack));
                }
            }
        }
        return keys;
    }

    @Override
    public String toString() {
        return category + " " + id;
    }
}
