// Stand-in for Minecraft's net.minecraft.world.level.material.Fluid, written from KEI's calls.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class Fluid {
    private final ResourceLocation bucket;

    protected Fluid(ResourceLocation bucket) {
        this.bucket = bucket;
    }

    public Item getBucket() { return BuiltInRegistries.ITEM.getValue(bucket); }

    public boolean isSame(Fluid other) { return other == this; }
}
