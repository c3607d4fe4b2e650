// Stand-in for NeoForge's net.neoforged.neoforge.registries.datamaps.builtin.Compostable, written from KEI's calls.
package net.neoforged.neoforge.registries.datamaps.builtin;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

public record Compostable(float chance, boolean canVillagerCompost) {
    /** A number, or {"chance": c, "can_villager_compost": b}. */
    public static final Codec<Compostable> CODEC = Codec.json(c -> {
        JsonObject o = new JsonObject();
        o.addProperty("chance", c.chance);
        o.addProperty("can_villager_compost", c.canVillagerCompost);
        return o;
    }, j -> j.isJsonPrimitive() ? new Compostable(j.getAsFloat()) : new Compostable(j.getAsJsonObject().get("chance").getAsFloat(),
            j.getAsJsonObject().has("can_villager_compost") && j.getAsJsonObject().get("can_villager_compost").getAsBoolean()));

    public Compostable(float chance) {
        this(chance, false);
    }
}
