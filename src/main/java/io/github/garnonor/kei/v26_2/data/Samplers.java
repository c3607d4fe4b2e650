package io.github.garnonor.kei.v26_2.data;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/**
 * Helpers for reading values from the running level.
 */
public final class Samplers {

    /**
     * Supplies the server level when the given level is not one; yields {@code null} until replaced.
     */
    public static volatile Supplier<ServerLevel> serverLevel = () -> null;
    private static final int SAMPLES = 64;

    private Samplers() {}

    /**
     * Returns null when no server level is available, including when the supplier throws.
     */
    private static ServerLevel server(Level level) {
        if (level instanceof ServerLevel server) {
            return server;
        }
        try {
            return serverLevel.get();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
