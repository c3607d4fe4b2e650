package io.github.garnonor.kei.v1_21_1.data;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** One recipe (or other display) flattened into slots. {@link #layout} says which canned arrangement builds it. */
public final class Display {
    public final Category category;
    public final Category.Kind layout;
    /** Recipe id, or null for displays that don't come from a recipe. */
    public final ResourceLocation id;
    public final List<Slot> slots = new ArrayList<>();
    public int width, height;
    /** Cooking/brewing time in ticks, fuel burn ticks. 0 when not applicable. */
    public int ticks;
    /** Cooking experience. */
    public float xp;
    /** Compost chance (0..1). Negative when absent. */
    public float chance = -1f;
    /** The source recipe object, if any. */
    public Object recipe;
    /** Free-form extra a layout wants (e.g. the shapeless marker or the generic arrow position). */
    public Object extra;

    private Set<ItemKey> inputKeys;
    private Set<ItemKey> outputKeys;

    public Display(Category category, Category.Kind layout, ResourceLocation id, int width, int height) {
        this.category = category;
        this.layout = layout;
        this.id = id;
        this.width = width;
        this.height = height;
    }

    public Slot add(Slot s) {
        slots.add(s);
        return s;
    }

    public Slot input(int x, int y, List<ItemStack> stacks) {
        return add(new Slot(Slot.Role.INPUT, x, y, false, stacks));
    }

    public Slot output(int x, int y, boolean big, List<ItemStack> stacks) {
        return add(new Slot(Slot.Role.OUTPUT, x, y, big, stacks));
    }

    public boolean hasOutputs() {
        for (Slot s : slots) if (s.role == Slot.Role.OUTPUT && !s.isEmpty()) return true;
        return false;
    }

    public Set<ItemKey> inputKeys() {
        if (inputKeys == null) inputKeys = keys(Slot.Role.INPUT, Slot.Role.CATALYST);
        return inputKeys;
    }

    public Set<ItemKey> outputKeys() {
        if (outputKeys == null) outputKeys = keys(Slot.Role.OUTPUT, Slot.Role.OUTPUT);
        return outputKeys;
    }

    private Set<ItemKey> keys(Slot.Role a, Slot.Role b) {
        Set<ItemKey> out = new LinkedHashSet<>();
        for (Slot s : slots) {
            if (s.role != a && s.role != b) continue;
            for (ItemStack st : s.stacks) if (!st.isEmpty()) out.add(ItemKey.of(st));
        }
        return out;
    }

    @Override public String toString() { return category + " " + id; }
}
