// Stand-in for Minecraft's net.minecraft.world.item.crafting.Ingredient, written from KEI's calls (1.21.1: getItems()).
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Accepts the items of a tag or of a fixed list; EMPTY accepts nothing (an empty grid cell). */
public final class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient EMPTY = new Ingredient(null, List.of());
    private final TagKey<Item> tag;
    private final List<Item> items;

    Ingredient(TagKey<Item> tag, List<Item> items) {
        this.tag = tag;
        this.items = items;
    }

    @Override
    public boolean test(ItemStack stack) {
        if (stack.isEmpty()) return false;
        return tag != null ? stack.is(tag) : items.contains(stack.getItem());
    }

    /** One stack of each accepted item (a tag's in its order). */
    public ItemStack[] getItems() {
        List<ItemStack> out = new ArrayList<>();
        if (tag != null) {
            for (Holder<Item> h : BuiltInRegistries.ITEM.getTagOrEmpty(tag)) out.add(new ItemStack(h.value()));
        } else {
            for (Item item : items) out.add(new ItemStack(item));
        }
        return out.toArray(ItemStack[]::new);
    }

    public boolean isEmpty() {
        return tag == null && items.isEmpty();
    }

    @Override
    public String toString() {
        return "Ingredient{" + (tag != null ? "#" + tag.location() : items) + "}";
    }
}
