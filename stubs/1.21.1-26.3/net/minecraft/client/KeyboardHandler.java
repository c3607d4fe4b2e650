// Stand-in for Minecraft's net.minecraft.client.KeyboardHandler, written from KEI's calls: the clipboard, the held keys (GLFW's
// key state) and key/character input to the screen with NeoForge's ScreenEvent Pre/Post, as the game does.
package net.minecraft.client;

import java.util.HashSet;
import java.util.Set;
import com.mojang.blaze3d.platform.StandInKeys;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.lwjgl.glfw.GLFW;

public class KeyboardHandler {
    private final Minecraft minecraft;
    private final Set<Integer> held = new HashSet<>();
    private final Set<Integer> tapped = new HashSet<>();
    private String clipboard = "";

    KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public String getClipboard() {
        return clipboard;
    }

    public void setClipboard(String text) {
        clipboard = text;
    }

    // ---- host-facing (stand-in) ----

    public boolean isDown(int key) {
        return held.contains(key);
    }

    public void keyDown(int key) {
        held.add(key);
    }

    public void keyUp(int key) {
        held.remove(key);
    }

    /**
     * A key tap: the modifiers in {@code mods} are held while the press reaches the screen (KeyPressed Pre, the screen,
     * Post); the key itself stays down until the end of the next client tick, as a real tap lasts about a tick.
     */
    public void key(int key, int scancode, int mods) {
        int[] modifiers = {(mods & GLFW.GLFW_MOD_SHIFT) != 0 ? StandInKeys.LEFT_SHIFT : 0,
                (mods & GLFW.GLFW_MOD_CONTROL) != 0 ? StandInKeys.LEFT_CONTROL : 0,
                (mods & GLFW.GLFW_MOD_ALT) != 0 ? StandInKeys.LEFT_ALT : 0};
        Set<Integer> added = new HashSet<>();
        for (int m : modifiers) {
            if (m != 0 && held.add(m)) {
                added.add(m);
            }
        }
        held.add(key);
        tapped.add(key);
        Screen screen = minecraft.screen;
        if (screen != null && !NeoForge.EVENT_BUS.post(new ScreenEvent.KeyPressed.Pre(screen, key, scancode, mods)).isCanceled()
                && !GuiEventListener.sendKey(screen, key, scancode, mods)) {
            NeoForge.EVENT_BUS.post(new ScreenEvent.KeyPressed.Post(screen, key, scancode, mods));
        }
        held.removeAll(added);
    }

    /** Lets go of the keys tapped by {@link #key}; Minecraft.runTick calls it after the tick. */
    public void releaseTapped() {
        held.removeAll(tapped);
        tapped.clear();
    }

    /** Types text: each character goes to the screen as CharacterTyped Pre, the screen, Post. */
    public void type(String text) {
        for (char c : text.toCharArray()) {
            Screen screen = minecraft.screen;
            if (screen != null && !NeoForge.EVENT_BUS.post(new ScreenEvent.CharacterTyped.Pre(screen, c, 0)).isCanceled()
                    && !GuiEventListener.sendChar(screen, c, 0)) {
                NeoForge.EVENT_BUS.post(new ScreenEvent.CharacterTyped.Post(screen, c, 0));
            }
        }
    }
}
