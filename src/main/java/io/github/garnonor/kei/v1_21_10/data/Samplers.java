package io.github.garnonor.kei.v1_21_10.data;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public final class Samplers {

    private Samplers() {
    }

    /**
     * Fallback source of the server level when the given level is not a server level; yields
     * {@code null} by default.
     */
    public static volatile Supplier<ServerLevel> serverLevel = () -> null;

    /**
     * Exceptions from the fallback supplier are swallowed and yield null, so callers must handle a
     * missing server level.
     */
    private static ServerLevel server(Level level) {
        if (level instanceof ServerLevel server) {
            return server;
        }
        try {
            return serverLevel.get();
        } catch (RuntimeException ignored) {
            return null;
        }
    }

    /** Number of samples to take. */
    private static final int SAMPLES = 64;
}
