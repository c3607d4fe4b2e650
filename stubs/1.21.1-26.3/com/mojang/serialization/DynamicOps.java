// Stand-in for Mojang's com.mojang.serialization.DynamicOps, written from KEI's calls: only conversion between ops.
package com.mojang.serialization;

import com.google.gson.JsonElement;

public interface DynamicOps<T> {
    <U> U convertTo(DynamicOps<U> outOps, T input);

    /** Stand-in: this format's value for a JSON one (codecs of this stand-in work on JSON). */
    T standInFromJson(JsonElement json);
}
