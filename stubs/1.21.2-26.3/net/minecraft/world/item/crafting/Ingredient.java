// Stand-in for Minecraft's net.minecraft.world.item.crafting.Ingredient, written from KEI's calls.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.display.SlotDisplay;

/** Accepts the items of a tag or of a fixed list. */
public final class Ingredient implements Predicate<ItemStack> {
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

    public SlotDisplay display() {
        if (tag != null) return new SlotDisplay.TagSlotDisplay(tag);
        // Gives plain item displays, while Minecraft wraps an item that leaves a crafting
        // remainder in a with-remainder display.
        return new SlotDisplay.Composite(items.stream().<SlotDisplay>map(SlotDisplay.ItemSlotDisplay::new).toList());
    }

    @Override
    public String toString() {
        return "Ingredient{" + (tag != null ? "#" + tag.location() : items) + "}";
    }
}
