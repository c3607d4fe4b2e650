// Stand-in for Minecraft's com.mojang.blaze3d.platform.InputConstants, written from KEI's calls: keys by type and code
// (Type, Key, UNKNOWN: StandInInputConstantsBase).
package com.mojang.blaze3d.platform;

import net.minecraft.client.Minecraft;
import net.minecraft.client.input.KeyEvent;

public class InputConstants extends StandInInputConstantsBase {
    public static Key getKey(KeyEvent event) {
        return event.key() == -1 ? Type.SCANCODE.getOrCreate(event.scancode()) : Type.KEYSYM.getOrCreate(event.key());
    }

    /** Reads the held keys of the stand-in keyboard (GLFW's key state in the game). */
    public static boolean isKeyDown(Window window, int key) {
        return Minecraft.getInstance().keyboardHandler.isDown(key);
    }
}
