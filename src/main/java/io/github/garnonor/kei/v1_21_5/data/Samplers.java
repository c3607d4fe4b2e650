package io.github.garnonor.kei.v1_21_5.data;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/**
 * World samplers that read state from a server level.
 */
public final class Samplers {

    /**
     * Source of a server level when the given level is not one; yields null by default.
     */
    public static volatile Supplier<ServerLevel> serverLevel = () -> null;

    private static final int SAMPLES = 64;

    private Samplers() {
    }

    private static ServerLevel server(Level level) {
        if (level instanceof ServerLevel server) return server;
        // A supplier that throws a RuntimeException is treated as giving no level; errors still
        // propagate.
        try {
            return serverLevel.get();
        } catch (RuntimeException ignored) {
            return null;
        }
    }

}
