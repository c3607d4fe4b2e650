package io.github.garnonor.kei.v1_21_8.data;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public final class Samplers {

    /** Supplies the server level when the given level is not one; yields null by default. */
    public static volatile Supplier<ServerLevel> serverLevel = () -> null;

    private static final int SAMPLES = 64;

    private Samplers() {}

    /**
     * Returns null when neither the level nor the supplier gives a server level. A supplier that
     * throws a RuntimeException counts as none.
     */
    private static ServerLevel server(Level level) {
        if (level instanceof ServerLevel live) return live;
        try {
            return serverLevel.get();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
