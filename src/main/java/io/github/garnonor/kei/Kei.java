package io.github.garnonor.kei;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;

/**
 * The mod's main class: picks the port for the running Minecraft version. Ports are only ever named
 * as strings, since each links against classes that exist in its own version alone.
 */
@Mod("kei")
public final class Kei {

    public Kei(IEventBus modBus, ModContainer container, Dist dist) {
        String version = ModList.get().getModContainerById("minecraft")
                .map(c -> c.getModInfo().getVersion().toString())
                .orElse("unknown");
        entrypoint(version).init(modBus, container, dist);
    }

    static KeiEntrypoint entrypoint(String version) {
        String port = "io.github.garnonor.kei.v" + version.replace('.', '_') + ".Entrypoint";
        try {
            return (KeiEntrypoint) Class.forName(port).getDeclaredConstructor().newInstance();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("KEI has no port for Minecraft " + version, e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("KEI could not start its port for Minecraft " + version, e);
        }
    }
}
