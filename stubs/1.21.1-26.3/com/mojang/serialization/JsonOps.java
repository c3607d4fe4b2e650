// Stand-in for Mojang's com.mojang.serialization.JsonOps, written from KEI's calls. JSON is the common format of this stand-in.
package com.mojang.serialization;

import com.google.gson.JsonElement;

public final class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    private JsonOps() {
    }

    @Override
    public <U> U convertTo(DynamicOps<U> outOps, JsonElement input) {
        return outOps.standInFromJson(input);
    }

    @Override
    public JsonElement standInFromJson(JsonElement json) {
        return json;
    }
}
