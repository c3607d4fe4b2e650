// Stand-in for Minecraft's net.minecraft.world.level.GameRules, written from KEI's calls (integer rules only).
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public class GameRules {
    public static final Key<IntegerValue> RULE_RANDOMTICKING = new Key<>("randomTickSpeed", () -> new IntegerValue(3));
    private final Map<Key<?>, Value<?>> rules = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends Value<T>> T getRule(Key<T> key) {
        // Each rule is made at its default on first read, and values here stay at that default.
        return (T) rules.computeIfAbsent(key, k -> k.factory.get());
    }

    public int getInt(Key<IntegerValue> key) {
        return getRule(key).get();
    }

    public static final class Key<T extends Value<T>> {
        private final Supplier<T> factory;

        Key(String id, Supplier<T> factory) {
            this.factory = factory;
        }
    }

    public abstract static class Value<T extends Value<T>> {
    }

    public static class IntegerValue extends Value<IntegerValue> {
        private final int value;

        IntegerValue(int value) {
            this.value = value;
        }

        public int get() {
            return value;
        }
    }
}
