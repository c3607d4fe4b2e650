// Stand-in for Minecraft's net.minecraft.Util, written from KEI's calls.
package net.minecraft;

import net.minecraft.resources.Identifier;

public final class Util {
    private Util() {
    }

    public static String makeDescriptionId(String type, Identifier id) {
        return id == null ? type + ".unregistered_sadface" : type + "." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }
}
