/*
 * Holds a category's id, layout kind, title, icon and sort order, fixed at construction, plus a
 * catalyst list that grows afterwards. catalyst() returns the same instance so calls can be
 * chained.
 */
package io.github.garnonor.kei.v1_21_1.data;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** One browsable "kind" of display (crafting, smelting, ...). */
public final class Category {
    public enum Kind { CRAFTING, COOKING, STONECUTTING, SMITHING, BREWING, FUEL, COMPOST, GENERIC, GROWTH, DROPS, INFO }

    public final ResourceLocation id;
    public final Kind kind;
    public final Component title;
    public final ItemStack icon;
    /**
     * Kept in insertion order; it is only filled through catalyst(), which prevents duplicates.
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
     * Empty stacks are ignored. A stack matching an existing entry by item and components is
     * skipped. Otherwise the given stack itself is stored.
     */
    public Category catalyst(ItemStack stack) {
        if (stack.isEmpty()) return this;
        for (ItemStack s : catalysts) if (ItemStack.isSameItemSameComponents(s, stack)) return this;
        catalysts.add(stack);
        return this;
    }

    @Override public String toString() { return id.toString(); }
}
