// Stand-in helper, not a Minecraft class: Minecraft's members of this range's form (none before 26.1: no text input manager,
// the screen is Minecraft.screen); Minecraft extends it.
package net.minecraft.client;

import java.util.List;
import net.minecraft.util.thread.ReentrantBlockableEventLoop;

public abstract class StandInMinecraftBase extends ReentrantBlockableEventLoop<Runnable> {

    /** Stand-in: a frame's lines plus what this range's members show (nothing here). */
    protected List<String> frameLines(List<String> lines) {
        return lines;
    }
}
