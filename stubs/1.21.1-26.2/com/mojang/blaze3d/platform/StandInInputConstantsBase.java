// Stand-in helper, not a Minecraft class: InputConstants's key types and keys in the form before 26.3 (key codes, scancodes,
// mouse buttons); InputConstants extends it, so they are InputConstants.Type / Key / UNKNOWN.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

public abstract class StandInInputConstantsBase {
    public static final Key UNKNOWN = Type.KEYSYM.getOrCreate(-1);

    public enum Type {
        KEYSYM("key.keyboard"), SCANCODE("scancode"), MOUSE("key.mouse");

        private final String prefix;
        private final Map<Integer, Key> keys = new HashMap<>();

        Type(String prefix) {
            this.prefix = prefix;
        }

        public Key getOrCreate(int value) {
            return keys.computeIfAbsent(value,
                    v -> new Key(prefix + "." + StandInInputKey.name(this == MOUSE, this == SCANCODE, v), this, v));
        }
    }

    public static final class Key extends StandInInputKey {
        private final Type type;

        Key(String name, Type type, int value) {
            super(name, value, type == Type.KEYSYM);
            this.type = type;
        }

        public Type getType() {
            return type;
        }
    }
}
