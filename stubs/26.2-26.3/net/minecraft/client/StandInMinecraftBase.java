// Stand-in helper, not a Minecraft class: Minecraft's members of this range's form (26.2, 26.3: the text input manager, and the
// screen through Minecraft.gui); Minecraft extends it.
package net.minecraft.client;

import java.util.List;
import java.util.ArrayList;
import net.minecraft.client.gui.Gui;
import net.minecraft.util.thread.ReentrantBlockableEventLoop;

public abstract class StandInMinecraftBase extends ReentrantBlockableEventLoop<Runnable> {
    public final Gui gui = new Gui((Minecraft) this);
    private final TextInputManager textInputManager = new TextInputManager();

    public TextInputManager textInputManager() {
        return textInputManager;
    }

    /** Stand-in: a frame's lines, then the text input manager's state while a text field has it ("textinput on x0 y0 x1 y1"). */
    protected List<String> frameLines(List<String> lines) {
        String state = textInputManager.toString();
        if (!state.startsWith("textinput on")) return lines;
        List<String> all = new ArrayList<>(lines);
        all.add(state);
        return all;
    }
}
