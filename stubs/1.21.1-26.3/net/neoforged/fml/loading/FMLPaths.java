// Stand-in for NeoForge's net.neoforged.fml.loading.FMLPaths, written from KEI's calls: folders under the game directory.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR(""), CONFIGDIR("config");

    /**
     * Unlike NeoForge, the game folder here comes from a system property (default "run") or
     * setGameDir.
     */
    private static Path gameDir = Path.of(System.getProperty("minecraft.gamedir", "run"));
    private final String sub;

    FMLPaths(String sub) {
        this.sub = sub;
    }

    public static void setGameDir(Path dir) {
        gameDir = dir;
    }

    public Path get() {
        return sub.isEmpty() ? gameDir : gameDir.resolve(sub);
    }
}
