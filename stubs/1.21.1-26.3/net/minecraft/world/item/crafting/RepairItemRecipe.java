// Stand-in for Minecraft's net.minecraft.world.item.crafting.RepairItemRecipe, written from KEI's calls.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Two damaged tools of one kind make one with their durability summed plus 5%. */
public class RepairItemRecipe extends CustomRecipe {
    private static List<ItemStack> pair(CraftingInput input) {
        List<ItemStack> stacks = input.items().stream().filter(s -> !s.isEmpty()).toList();
        if (stacks.size() != 2) return null;
        ItemStack a = stacks.get(0), b = stacks.get(1);
        boolean ok = a.is(b.getItem()) && a.getCount() == 1 && b.getCount() == 1 && a.isDamageableItem();
        return ok ? stacks : null;
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        return pair(input) != null;
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        List<ItemStack> stacks = pair(input);
        if (stacks == null) return ItemStack.EMPTY;
        ItemStack a = stacks.get(0), b = stacks.get(1);
        int max = a.getMaxDamage();
        int left = (max - a.getDamageValue()) + (max - b.getDamageValue()) + max * 5 / 100;
        // The result here carries no enchantments from the two tools, unlike Minecraft's repair
        // recipe, which keeps their curses.
        ItemStack out = new ItemStack(a.getItem());
        out.setDamageValue(Math.max(0, max - left));
        return out;
    }

    @Override
    public RecipeSerializer<RepairItemRecipe> getSerializer() {
        return RecipeSerializer.REPAIR_ITEM;
    }
}
