// Stand-in for Minecraft's net.minecraft.world.item.enchantment.Enchantment, written from KEI's calls: a name and a top level.
package net.minecraft.world.item.enchantment;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public record Enchantment(Component description, int maxLevel) {
    public int getMaxLevel() { return maxLevel; }

    public static Component getFullname(Holder<Enchantment> enchantment, int level) {
        MutableComponent name = enchantment.value().description().copy();
        if (level != 1 || enchantment.value().maxLevel() != 1) name.append(" ").append(Component.translatable("enchantment.level." + level));
        // The name is always gray here, while Minecraft shows curses in red.
        return name.withStyle(ChatFormatting.GRAY);
    }
}
