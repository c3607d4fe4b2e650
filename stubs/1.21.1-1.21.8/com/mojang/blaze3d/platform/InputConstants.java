// Stand-in for Minecraft's com.mojang.blaze3d.platform.InputConstants, written from KEI's calls: keys by type and code
// (Type, Key, UNKNOWN: StandInInputConstantsBase).
package com.mojang.blaze3d.platform;

import net.minecraft.client.Minecraft;

public class InputConstants extends StandInInputConstantsBase {
    public static final int KEY_A = 65, KEY_F = 70, KEY_O = 79, KEY_R = 82, KEY_U = 85, KEY_ESCAPE = 256, KEY_TAB = 258,
            KEY_BACKSPACE = 259, KEY_RIGHT = 262, KEY_LEFT = 263, KEY_PAGEUP = 266, KEY_PAGEDOWN = 267;

    public static Key getKey(int keyCode, int scanCode) {
        return keyCode == -1 ? Type.SCANCODE.getOrCreate(scanCode) : Type.KEYSYM.getOrCreate(keyCode);
    }

    /** Reads the held keys of the stand-in keyboard (GLFW's key state in the game). */
    public static boolean isKeyDown(long window, int key) {
        return Minecraft.getInstance().keyboardHandler.isDown(key);
    }
}
