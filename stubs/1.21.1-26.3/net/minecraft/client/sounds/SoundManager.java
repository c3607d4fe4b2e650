// Stand-in for Minecraft's net.minecraft.client.sounds.SoundManager, written from KEI's calls: no audio; a log line per sound.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SoundManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(SoundManager.class);

    public void play(SoundInstance sound) {
        LOGGER.debug("sound {}", sound);
    }
}
