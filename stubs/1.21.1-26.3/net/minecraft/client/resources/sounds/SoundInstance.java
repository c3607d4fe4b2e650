// Stand-in for Minecraft's net.minecraft.client.resources.sounds.SoundInstance, written from KEI's calls.
package net.minecraft.client.resources.sounds;

public interface SoundInstance {
}
