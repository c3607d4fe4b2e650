package io.github.garnonor.kei.v26_1_2.data;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/** A recipe category; sorted by {@link #order}. */
public final class Category {

    public final Identifier id;
    public final Kind kind;
    public final Component title;
    public final ItemStack icon;
    /** Stations where this category's recipes are made. */
    public final List<ItemStack> catalysts = new ArrayList<>();
    public final int order;

    /** Layout used to draw this category's cards. */
    public enum Kind { CRAFTING, COOKING, STONECUTTING, SMITHING, BREWING, FUEL, COMPOST, GENERIC, GROWTH, DROPS, INFO }

    /**
     * @param order sort position: builtins are small, modded types are appended in
     *     encounter order starting at 100.
     */
    public Category(Identifier id, Kind kind, Component title, ItemStack icon, int order) {
        this.id = id;
        this.kind = kind;
        this.title = title;
        this.icon = icon;
        this.order = order;
    }

    /**
     * Empty stacks are ignored, and so are stacks equal to an existing one by item and components,
     * whatever the count. Returns this for chaining.
     */
    public Category catalyst(ItemStack stack) {
        if (!stack.isEmpty()) {
            for (ItemStack existing : catalysts) {
                if (ItemStack.isSameItemSameComponents(existing, stack)) {
                    return this;
                }
            }

            catalysts.add(stack);
        }

        return this;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
