// Stand-in for Minecraft's net.minecraft.world.effect.MobEffect, written from KEI's calls.
package net.minecraft.world.effect;

import net.minecraft.Util;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public String getDescriptionId() { return Util.makeDescriptionId("effect", BuiltInRegistries.MOB_EFFECT.getKey(this)); }

    public Component getDisplayName() { return Component.translatable(getDescriptionId()); }

    public MobEffectCategory getCategory() { return category; }

    public int getColor() { return color; }

    public boolean isBeneficial() { return category == MobEffectCategory.BENEFICIAL; }
}
