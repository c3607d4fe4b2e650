// Stand-in helper, not a Minecraft class: this range's key codes (GLFW key codes) for the stand-in's own keys, the host's
// `key NAME` and the keys' names.
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;

public final class StandInKeys {
    public static final int ESCAPE = GLFW.GLFW_KEY_ESCAPE, BACKSPACE = GLFW.GLFW_KEY_BACKSPACE,
            LEFT_SHIFT = GLFW.GLFW_KEY_LEFT_SHIFT, RIGHT_SHIFT = GLFW.GLFW_KEY_RIGHT_SHIFT,
            LEFT_CONTROL = GLFW.GLFW_KEY_LEFT_CONTROL, RIGHT_CONTROL = GLFW.GLFW_KEY_RIGHT_CONTROL,
            LEFT_ALT = GLFW.GLFW_KEY_LEFT_ALT, RIGHT_ALT = GLFW.GLFW_KEY_RIGHT_ALT;
    private static final String[] NAMED = {"space", "escape", "enter", "tab", "backspace", "delete", "right", "left", "down",
            "up", "home", "end", "page.up", "page.down", "left.shift", "right.shift", "left.control", "right.control",
            "left.alt", "right.alt", "slash"};
    private static final int[] CODES = {GLFW.GLFW_KEY_SPACE, GLFW.GLFW_KEY_ESCAPE, GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_TAB,
            GLFW.GLFW_KEY_BACKSPACE, GLFW.GLFW_KEY_DELETE, GLFW.GLFW_KEY_RIGHT, GLFW.GLFW_KEY_LEFT, GLFW.GLFW_KEY_DOWN,
            GLFW.GLFW_KEY_UP, GLFW.GLFW_KEY_HOME, GLFW.GLFW_KEY_END, GLFW.GLFW_KEY_PAGE_UP, GLFW.GLFW_KEY_PAGE_DOWN,
            GLFW.GLFW_KEY_LEFT_SHIFT, GLFW.GLFW_KEY_RIGHT_SHIFT, GLFW.GLFW_KEY_LEFT_CONTROL, GLFW.GLFW_KEY_RIGHT_CONTROL,
            GLFW.GLFW_KEY_LEFT_ALT, GLFW.GLFW_KEY_RIGHT_ALT, GLFW.GLFW_KEY_SLASH};

    private StandInKeys() {
    }

    /** The key code of a key by name: a letter or digit, or escape, enter, tab, backspace, delete, arrows, home, end, space. */
    public static int key(String name) {
        if (name.length() == 1) return Character.toUpperCase(name.charAt(0)); // GLFW codes of letters and digits
        for (int i = 0; i < NAMED.length; i++) if (NAMED[i].equals(name)) return CODES[i];
        throw new IllegalArgumentException("unknown key " + name);
    }

    /** The second code the game sends with a key press (the scancode; the stand-in keyboard has none). */
    public static int scan(String name) {
        return 0;
    }

    /** The key's name in key.keyboard.*: its letter or digit, a name above, or the code. */
    public static String name(int code) {
        if (code >= GLFW.GLFW_KEY_A && code <= GLFW.GLFW_KEY_Z || code >= GLFW.GLFW_KEY_0 && code <= GLFW.GLFW_KEY_9)
            return String.valueOf((char) Character.toLowerCase(code));
        if (code >= GLFW.GLFW_KEY_F1 && code <= GLFW.GLFW_KEY_F25) return "f" + (code - GLFW.GLFW_KEY_F1 + 1);
        for (int i = 0; i < CODES.length; i++) if (CODES[i] == code) return NAMED[i];
        return String.valueOf(code);
    }

    /** The key a press is bound as (a key mapping's key). */
    public static InputConstants.Key toKey(int key, int scancode) {
        return key == -1 ? InputConstants.Type.SCANCODE.getOrCreate(scancode) : InputConstants.Type.KEYSYM.getOrCreate(key);
    }
}
