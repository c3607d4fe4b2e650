/*
 * A category's identity, layout kind, title, icon and order are fixed at construction, while its
 * catalyst list only grows through catalyst().
 */
package io.github.garnonor.kei.v1_21_10.data;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * One recipe "page category" in the tabbed viewer, e.g. Crafting, Smelting, Brewing.
 */
public final class Category {

    public enum Kind {CRAFTING, COOKING, STONECUTTING, SMITHING, BREWING, FUEL, COMPOST, GENERIC, GROWTH, DROPS, INFO}

    public final ResourceLocation id;
    public final Kind kind;
    public final Component title;
    public final ItemStack icon;

    /*
    List of stations compatible with this recipe type.
     */
    public final List<ItemStack> catalysts = new ArrayList<>();
    public final int order;

    public Category(ResourceLocation id, Kind kind, Component title, ItemStack icon, int order) {
        this.id = id;
        this.kind = kind;
        this.title = title;
        this.icon = icon;
        this.order = order;
    }

    /**
     * Ignores empty stacks and skips stacks with the same item and components as an existing
     * entry, regardless of count. The stack is stored as given. Returns this so calls can chain.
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
