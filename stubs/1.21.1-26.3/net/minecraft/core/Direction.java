// Stand-in for Minecraft's net.minecraft.core.Direction, written from KEI's calls.
package net.minecraft.core;

import java.util.Locale;

public enum Direction {
    DOWN, UP, NORTH, SOUTH, WEST, EAST;

    public String getName() { return name().toLowerCase(Locale.ROOT); }
}
