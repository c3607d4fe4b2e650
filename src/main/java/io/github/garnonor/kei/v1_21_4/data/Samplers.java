package io.github.garnonor.kei.v1_21_4.data;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/** Access to a live ServerLevel for samplers that need world state. */
public final class Samplers {
  private Samplers() {}

  /** Reported by the host; returns null while no server level is available. It is
   *  consulted on every call and never cached. */
  public static volatile Supplier<ServerLevel> serverLevel = () -> null;

  private static final int SAMPLES = 64;

  /** The level itself when it is a server level, otherwise whatever the host reports;
   *  null if the supplier fails. */
  private static ServerLevel server(Level level) {
    // A server level is used directly. Any other level falls back to the host's supplier.
    if (level instanceof ServerLevel server) return server;
    try {
      // Only runtime exceptions are absorbed here. Errors still propagate.
      return serverLevel.get();
    } catch (RuntimeException e) {
      return null;
    }
  }

}
