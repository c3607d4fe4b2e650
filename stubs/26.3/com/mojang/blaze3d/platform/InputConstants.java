// Stand-in for Minecraft's com.mojang.blaze3d.platform.InputConstants, written from KEI's calls: keys by type and code.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public class InputConstants {
    public static final Key UNKNOWN = Type.KEYBOARD.getOrCreate(-1);

    public static Key getKey(KeyEvent event) {
        return Type.KEYBOARD.getOrCreate(event.key());
    }

    /** Reads the held keys (by scancode) of the stand-in keyboard. */
    public static boolean isKeyDown(int key) {
        return Minecraft.getInstance().keyboardHandler.isDown(key);
    }

    public enum Type {
        KEYBOARD("key.keyboard"), MOUSE("key.mouse");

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
            return StandInKeys.name(v);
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
            return type == Type.KEYBOARD && last.length() == 1 ? Component.literal(last.toUpperCase())
                    : Component.translatable(name);
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
