package io.github.garnonor.kei;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;

/** One port's start: {@link Kei} creates the running version's {@code v<version>.Entrypoint} by name. */
public interface KeiEntrypoint {

    void init(IEventBus modBus, ModContainer container, Dist dist);
}
