// Stand-in for Minecraft's net.minecraft.client.resources.sounds.SimpleSoundInstance, written from KEI's calls.
package net.minecraft.client.resources.sounds;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;

public class SimpleSoundInstance implements SoundInstance {
    private final SoundEvent sound;
    private final float pitch;

    private SimpleSoundInstance(SoundEvent sound, float pitch) {
        this.sound = sound;
        this.pitch = pitch;
    }

    /**
     * Keeps only sound and pitch; the game's forUI also sets a 0.25 volume.
     */
    public static SimpleSoundInstance forUI(Holder<SoundEvent> sound, float pitch) {
        return new SimpleSoundInstance(sound.value(), pitch);
    }

    public float getPitch() {
        return pitch;
    }

    @Override
    public String toString() {
        return sound.location() + " pitch " + pitch;
    }
}
