// Stand-in helper, not a Minecraft class: this range's key codes (26.3: scancodes, the USB HID usage ids) for the stand-in's
// own keys, the host's `key NAME` (which sends the scancode as the key, the GLFW code as the keycode) and the keys' names.
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;

public final class StandInKeys {
    public static final int ESCAPE = 41, BACKSPACE = 42, LEFT_SHIFT = 225, RIGHT_SHIFT = 229, LEFT_CONTROL = 224,
            RIGHT_CONTROL = 228, LEFT_ALT = 226, RIGHT_ALT = 230;
    private static final String[] NAMED = {"space", "escape", "enter", "tab", "backspace", "delete", "right", "left", "down",
            "up", "home", "end", "page.up", "page.down", "left.shift", "right.shift", "left.control", "right.control",
            "left.alt", "right.alt", "slash"};
    private static final int[] CODES = {44, ESCAPE, 40, 43, BACKSPACE, 76, 79, 80, 81, 82, 74, 77, 75, 78, LEFT_SHIFT, RIGHT_SHIFT,
            LEFT_CONTROL, RIGHT_CONTROL, LEFT_ALT, RIGHT_ALT, 56};
    private static final int[] GLFW_CODES = {GLFW.GLFW_KEY_SPACE, GLFW.GLFW_KEY_ESCAPE, GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_TAB,
            GLFW.GLFW_KEY_BACKSPACE, GLFW.GLFW_KEY_DELETE, GLFW.GLFW_KEY_RIGHT, GLFW.GLFW_KEY_LEFT, GLFW.GLFW_KEY_DOWN,
            GLFW.GLFW_KEY_UP, GLFW.GLFW_KEY_HOME, GLFW.GLFW_KEY_END, GLFW.GLFW_KEY_PAGE_UP, GLFW.GLFW_KEY_PAGE_DOWN,
            GLFW.GLFW_KEY_LEFT_SHIFT, GLFW.GLFW_KEY_RIGHT_SHIFT, GLFW.GLFW_KEY_LEFT_CONTROL, GLFW.GLFW_KEY_RIGHT_CONTROL,
            GLFW.GLFW_KEY_LEFT_ALT, GLFW.GLFW_KEY_RIGHT_ALT, GLFW.GLFW_KEY_SLASH};

    private StandInKeys() {
    }

    /** The scancode of a key by name: a letter or digit, or escape, enter, tab, backspace, delete, arrows, home, end, space. */
    public static int key(String name) {
        if (name.length() == 1) {
            char c = Character.toLowerCase(name.charAt(0));
            if (c >= 'a' && c <= 'z') return 4 + c - 'a';
            if (c >= '1' && c <= '9') return 30 + c - '1';
            if (c == '0') return 39;
        }
        for (int i = 0; i < NAMED.length; i++) if (NAMED[i].equals(name)) return CODES[i];
        throw new IllegalArgumentException("unknown key " + name);
    }

    /** The second code the game sends with a key press: the key's GLFW key code. */
    public static int scan(String name) {
        if (name.length() == 1) return Character.toUpperCase(name.charAt(0));
        for (int i = 0; i < NAMED.length; i++) if (NAMED[i].equals(name)) return GLFW_CODES[i];
        return 0;
    }

    /** The key's name in key.keyboard.*: its letter or digit, a name above, or the code. */
    public static String name(int code) {
        if (code >= 4 && code <= 29) return String.valueOf((char) ('a' + code - 4));
        if (code >= 30 && code <= 38) return String.valueOf((char) ('1' + code - 30));
        if (code == 39) return "0";
        if (code >= 58 && code <= 69) return "f" + (code - 57);
        for (int i = 0; i < CODES.length; i++) if (CODES[i] == code) return NAMED[i];
        return String.valueOf(code);
    }

    /** The key a press is bound as (a key mapping's key). */
    public static InputConstants.Key toKey(int key, int scancode) {
        return InputConstants.Type.KEYBOARD.getOrCreate(key);
    }
}
