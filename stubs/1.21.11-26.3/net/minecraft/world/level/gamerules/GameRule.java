// Stand-in for Minecraft's net.minecraft.world.level.gamerules.GameRule, written from KEI's calls.
package net.minecraft.world.level.gamerules;

public final class GameRule<T> {
    private final String id;
    final T defaultValue;

    GameRule(String id, T defaultValue) {
        this.id = id;
        this.defaultValue = defaultValue;
    }

    @Override
    public String toString() {
        return id;
    }
}
