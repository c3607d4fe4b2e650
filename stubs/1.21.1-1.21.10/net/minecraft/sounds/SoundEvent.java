// Stand-in for Minecraft's net.minecraft.sounds.SoundEvent, written from KEI's calls.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/**
 * Holds only a location, unlike the game's record, which also has an optional fixed range.
 */
public record SoundEvent(ResourceLocation location) {
    public static SoundEvent createVariableRangeEvent(ResourceLocation location) {
        return new SoundEvent(location);
    }
}
