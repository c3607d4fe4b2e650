// Stand-in for Minecraft's net.minecraft.world.effect.MobEffectInstance, written from KEI's calls.
package net.minecraft.world.effect;

import java.util.Objects;

import net.minecraft.core.Holder;

/**
 * This stub keeps only the effect, duration and amplifier, fixed at construction; Minecraft's
 * class also keeps ambient and visibility flags and counts its duration down as the effect ticks.
 */
public class MobEffectInstance {
    private final Holder<MobEffect> effect;
    private final int duration;
    private final int amplifier;

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public Holder<MobEffect> getEffect() { return effect; }

    public int getDuration() { return duration; }

    public int getAmplifier() { return amplifier; }

    public String getDescriptionId() { return effect.value().getDescriptionId(); }

    @Override public boolean equals(Object o) {
        return o instanceof MobEffectInstance m && m.effect.equals(effect) && m.duration == duration && m.amplifier == amplifier;
    }

    @Override public int hashCode() { return Objects.hash(effect, duration, amplifier); }

    @Override public String toString() { return getDescriptionId() + " x " + (amplifier + 1) + ", Duration: " + duration; }
}
