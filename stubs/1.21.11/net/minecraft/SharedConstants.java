// Stand-in for Minecraft's net.minecraft.SharedConstants: the version this stand-in plays.
package net.minecraft;

public final class SharedConstants {
    public static final String VERSION_STRING = "1.21.11";

    private SharedConstants() {
    }
}
