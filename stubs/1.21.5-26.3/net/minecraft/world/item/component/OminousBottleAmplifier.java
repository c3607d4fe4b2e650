// Stand-in for Minecraft's net.minecraft.world.item.component.OminousBottleAmplifier, written from KEI's calls.
package net.minecraft.world.item.component;

import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;

public record OminousBottleAmplifier(int value) {
    public static final Codec<OminousBottleAmplifier> CODEC = Codec.json(a -> new JsonPrimitive(a.value), j -> new OminousBottleAmplifier(j.getAsInt()));
}
