// Stand-in for Mojang's com.mojang.serialization.JsonOps, written from KEI's calls. JSON is the only format of this stand-in.
package com.mojang.serialization;

import com.google.gson.JsonElement;

public final class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    private JsonOps() {
    }

    @Override
    @SuppressWarnings("unchecked")
    public <U> U convertTo(DynamicOps<U> outOps, JsonElement input) {
        return (U) input; // every ops of this stand-in (JsonOps, RegistryOps over it) holds JSON
    }
}
