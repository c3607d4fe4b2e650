// Stand-in for Minecraft's com.mojang.blaze3d.platform.InputConstants, written from KEI's calls: keys by type and code.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class InputConstants {
    public static final int KEY_A = 65, KEY_F = 70, KEY_O = 79, KEY_R = 82, KEY_U = 85, KEY_ESCAPE = 256, KEY_TAB = 258,
            KEY_BACKSPACE = 259, KEY_RIGHT = 262, KEY_LEFT = 263, KEY_PAGEUP = 266, KEY_PAGEDOWN = 267;
    public static final Key UNKNOWN = Type.KEYSYM.getOrCreate(-1);

    public static Key getKey(int keyCode, int scanCode) {
        return keyCode == -1 ? Type.SCANCODE.getOrCreate(scanCode) : Type.KEYSYM.getOrCreate(keyCode);
    }

    /** Reads the held keys of the stand-in keyboard (GLFW's key state in the game). */
    public static boolean isKeyDown(long window, int key) {
        return Minecraft.getInstance().keyboardHandler.isDown(key);
    }

    public enum Type {
        KEYSYM("key.keyboard"), SCANCODE("scancode"), MOUSE("key.mouse");

        private final String prefix;
        private final Map<Integer, Key> keys = new HashMap<>();

        Type(String prefix) {
            this.prefix = prefix;
        }

        public Key getOrCreate(int value) {
            return keys.computeIfAbsent(value, v -> new Key(prefix + "." + name(this, v), this, v));
        }

        private static String name(Type type, int v) {
            if (v == -1) return "unknown";
            if (type == MOUSE) return v == 0 ? "left" : v == 1 ? "right" : v == 2 ? "middle" : String.valueOf(v + 1);
            if (type == SCANCODE) return String.valueOf(v);
            if (v >= GLFW.GLFW_KEY_A && v <= GLFW.GLFW_KEY_Z || v >= GLFW.GLFW_KEY_0 && v <= GLFW.GLFW_KEY_9) {
                return String.valueOf((char) Character.toLowerCase(v));
            }
            if (v >= GLFW.GLFW_KEY_F1 && v <= GLFW.GLFW_KEY_F25) return "f" + (v - GLFW.GLFW_KEY_F1 + 1);
            return switch (v) {
                case GLFW.GLFW_KEY_SPACE -> "space";
                case GLFW.GLFW_KEY_ESCAPE -> "escape";
                case GLFW.GLFW_KEY_ENTER -> "enter";
                case GLFW.GLFW_KEY_TAB -> "tab";
                case GLFW.GLFW_KEY_BACKSPACE -> "backspace";
                case GLFW.GLFW_KEY_DELETE -> "delete";
                case GLFW.GLFW_KEY_LEFT -> "left";
                case GLFW.GLFW_KEY_RIGHT -> "right";
                case GLFW.GLFW_KEY_UP -> "up";
                case GLFW.GLFW_KEY_DOWN -> "down";
                case GLFW.GLFW_KEY_HOME -> "home";
                case GLFW.GLFW_KEY_END -> "end";
                case GLFW.GLFW_KEY_PAGE_UP -> "page.up";
                case GLFW.GLFW_KEY_PAGE_DOWN -> "page.down";
                case GLFW.GLFW_KEY_LEFT_SHIFT -> "left.shift";
                case GLFW.GLFW_KEY_RIGHT_SHIFT -> "right.shift";
                case GLFW.GLFW_KEY_LEFT_CONTROL -> "left.control";
                case GLFW.GLFW_KEY_RIGHT_CONTROL -> "right.control";
                case GLFW.GLFW_KEY_LEFT_ALT -> "left.alt";
                case GLFW.GLFW_KEY_RIGHT_ALT -> "right.alt";
                case GLFW.GLFW_KEY_SLASH -> "slash";
                default -> String.valueOf(v);
            };
        }
    }

    public static final class Key {
        private final String name;
        private final Type type;
        private final int value;

        Key(String name, Type type, int value) {
            this.name = name;
            this.type = type;
            this.value = value;
        }

        public Type getType() {
            return type;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        /** The game's key names: the letter for letter keys, else the translated key.keyboard.* name. */
        public Component getDisplayName() {
            String last = name.substring(name.lastIndexOf('.') + 1);
            return type == Type.KEYSYM && last.length() == 1 ? Component.literal(last.toUpperCase())
                    : Component.translatable(name);
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
