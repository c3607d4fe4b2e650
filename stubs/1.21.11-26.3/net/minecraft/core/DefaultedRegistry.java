// Stand-in for Minecraft's net.minecraft.core.DefaultedRegistry, written from KEI's calls.
package net.minecraft.core;

import net.minecraft.resources.Identifier;

public interface DefaultedRegistry<T> extends Registry<T> {
    Identifier getDefaultKey();
}
