// Stand-in for Minecraft's net.minecraft.world.level.gamerules.GameRules (1.21.11), written from KEI's calls: a level's rules.
package net.minecraft.world.level.gamerules;

import java.util.HashMap;
import java.util.Map;

public class GameRules {
    public static final GameRule<Integer> RANDOM_TICK_SPEED = new GameRule<>("minecraft:random_tick_speed", 3);
    private final Map<GameRule<?>, Object> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T get(GameRule<T> rule) {
        return (T) values.getOrDefault(rule, rule.defaultValue);
    }

    public <T> void set(GameRule<T> rule, T value) {
        values.put(rule, value);
    }
}
