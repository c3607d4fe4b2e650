/*
 * Wires the mod for this Minecraft version. Network payload registration is added to the mod bus
 * on both sides, while client setup runs only when the distribution is the client.
 */
package io.github.garnonor.kei.v1_21_3;

import io.github.garnonor.kei.KeiEntrypoint;
import io.github.garnonor.kei.v1_21_3.client.ClientEntrypoint;
import io.github.garnonor.kei.v1_21_3.net.Network;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;

public final class Entrypoint implements KeiEntrypoint {
  @Override
  public void init(IEventBus modBus, ModContainer container, Dist dist) {
    modBus.addListener(Network::register);
    if (dist.isClient()) {
      ClientEntrypoint.init(modBus, container);
    }
  }
}
