// Stand-in for NeoForge's net.neoforged.neoforge.registries.datamaps.builtin.FurnaceFuel, written from KEI's calls.
package net.neoforged.neoforge.registries.datamaps.builtin;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

public record FurnaceFuel(int burnTime) {
    /** A number of ticks, or {"burn_time": ticks}. */
    public static final Codec<FurnaceFuel> CODEC = Codec.json(f -> {
        JsonObject o = new JsonObject();
        o.addProperty("burn_time", f.burnTime);
        return o;
    }, j -> new FurnaceFuel(j.isJsonPrimitive() ? j.getAsInt() : j.getAsJsonObject().get("burn_time").getAsInt()));
}
