// Stand-in for Minecraft's com.mojang.blaze3d.platform.InputConstants, written from KEI's calls: keys by type and code.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.input.KeyEvent;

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
            return keys.computeIfAbsent(value, v -> new Key(prefix + "." + StandInInputKey.name(this == MOUSE, false, v), this, v));
        }
    }

    public static final class Key extends StandInInputKey {
        private final Type type;

        Key(String name, Type type, int value) {
            super(name, value, type == Type.KEYBOARD);
            this.type = type;
        }

        public Type getType() {
            return type;
        }
    }
}
