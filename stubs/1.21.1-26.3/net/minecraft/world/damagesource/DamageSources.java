// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSources, written from KEI's calls.
package net.minecraft.world.damagesource;

import net.minecraft.core.RegistryAccess;

public class DamageSources {
    private final DamageSource generic = new DamageSource("generic");

    public DamageSources(RegistryAccess registries) {
    }

    public DamageSource generic() {
        return generic;
    }
}
