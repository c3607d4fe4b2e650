// Stand-in for NeoForge's net.neoforged.fml.ModList, written from KEI's calls: the mods the host loaded.
package net.neoforged.fml;

import java.util.List;
import java.util.Optional;

public final class ModList {
    private static ModList instance = new ModList(List.of());
    private final List<ModContainer> mods;

    private ModList(List<ModContainer> mods) {
        this.mods = List.copyOf(mods);
    }

    public static ModList of(List<ModContainer> mods) {
        instance = new ModList(mods);
        return instance;
    }

    public static ModList get() {
        return instance;
    }

    public Optional<? extends ModContainer> getModContainerById(String id) {
        return mods.stream().filter(m -> m.getModId().equals(id)).findFirst();
    }
}
