// Stand-in for Minecraft's net.minecraft.nbt.NbtOps, written from KEI's calls.
package net.minecraft.nbt;

import com.google.gson.JsonElement;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;

public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {
    }

    /**
     * Converts by way of the tag's JSON through JsonOps, unlike Minecraft, which maps each NBT tag
     * type straight onto the target ops.
     */
    @Override public <U> U convertTo(DynamicOps<U> outOps, Tag input) { return JsonOps.INSTANCE.convertTo(outOps, input.json); }

    @Override public Tag standInFromJson(JsonElement json) { return new Tag(json); }
}
