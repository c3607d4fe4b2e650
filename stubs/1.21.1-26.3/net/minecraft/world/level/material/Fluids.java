// Stand-in for Minecraft's net.minecraft.world.level.material.Fluids, written from KEI's calls.
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

/**
 * Unlike Minecraft, no flowing water or flowing lava here.
 */
public final class Fluids {
    public static final Fluid EMPTY = register("empty", "air");
    public static final Fluid WATER = register("water", "water_bucket");
    public static final Fluid LAVA = register("lava", "lava_bucket");

    private Fluids() {
    }

    private static Fluid register(String id, String bucket) {
        return Registry.register(BuiltInRegistries.FLUID, id, new Fluid(bucket));
    }
}
