// Stand-in for Minecraft's net.minecraft.world.level.material.Fluid, written from KEI's calls.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.StandInIds;
import net.minecraft.world.item.Item;

public class Fluid {
    private final String bucket;

    protected Fluid(String bucket) {
        this.bucket = bucket;
    }

    public Item getBucket() { return BuiltInRegistries.ITEM.getValue(StandInIds.mc(bucket)); }

    public boolean isSame(Fluid other) { return other == this; }
}
