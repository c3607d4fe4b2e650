/*
 * Holds a replaceable global supplier of the live server level and a helper that returns a level
 * directly when it already is a ServerLevel, otherwise asks the supplier.
 */
package io.github.garnonor.kei.v1_21_11.data;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/**
 * Level access for samplers.
 */
public final class Samplers {

    /** Provides the live server level for samplers. */
    public static volatile Supplier<ServerLevel> serverLevel = () -> null;

    private static final int SAMPLES = 64;

    private Samplers() { }

    private static ServerLevel server(Level level) {
        if (level instanceof ServerLevel server) {
            return server;
        }
        try {
            // A supplier that throws a runtime exception is treated as having no level and yields
            // null.
            return serverLevel.get();
        } catch (RuntimeException e) {
            return null;
        }
    }

}
