package io.github.garnonor.kei.v1_21_8.data;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * A recipe category; its cards are drawn with the layout of its {@link Kind}.
 */
public final class Category {

    public final ResourceLocation id;
    public final Kind kind;
    public final Component title;
    /** The category icon. */
    public final ItemStack icon;
    /** Workstations for this category. */
    public final List<ItemStack> catalysts = new ArrayList<>();
    /** Sort order. */
    public final int order;

    /**
     * The icon is stored as given and the catalyst list starts empty; stations are added with
     * catalyst().
     */
    public Category(ResourceLocation id, Kind kind, Component title, ItemStack icon, int order) {
        this.id = id;
        this.kind = kind;
        this.title = title;
        this.icon = icon;
        this.order = order;
    }

    /** Registers a station unless empty or already present, and returns the category itself. */
    public Category catalyst(ItemStack station) {
        if (!station.isEmpty()) {
            for (ItemStack existing : catalysts) {
                // Items with the same item and components count as duplicates whatever their
                // counts, so the first stack registered is kept.
                if (ItemStack.isSameItemSameComponents(existing, station)) return this;
            }
            // The stack is stored as given, and insertion order is kept as the station order.
            catalysts.add(station);
        }
        return this;
    }

    @Override
    public String toString() {
        return id.toString();
    }

    /** How to draw the cards. */
    public enum Kind {
        CRAFTING,
        COOKING,
        STONECUTTING,
        SMITHING,
        BREWING,
        FUEL,
        COMPOST,
        /** Any recipe without a dedicated layout: inputs -> arrow -> outputs + ticks. */
        GENERIC,
        GROWTH,
        DROPS,
        INFO,
    }
}
