package io.github.garnonor.kei.v26_1_2.data;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public final class Samplers {

    private static final int SAMPLES = 64;

    /// Fallback source of the server level when the given level is not one.
    public static volatile Supplier<ServerLevel> serverLevel = () -> null;

    private Samplers() {}

    /**
     * A non-server level falls back to the supplier. A RuntimeException from the supplier yields
     * null, the same as having no server.
     */
    private static ServerLevel server(Level level) {
        if (level instanceof ServerLevel server) return server;
        try {
            return serverLevel.get();
        } catch (RuntimeException refused) {
            return null;
        }
    }
}
