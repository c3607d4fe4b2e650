// Stand-in for Minecraft's net.minecraft.sounds.SoundEvent, written from KEI's calls.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

/**
 * Unlike the game's record, this one carries no optional fixed range.
 */
public record SoundEvent(Identifier location) {
    public static SoundEvent createVariableRangeEvent(Identifier location) {
        return new SoundEvent(location);
    }
}
