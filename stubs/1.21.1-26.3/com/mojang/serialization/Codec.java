// Stand-in for Mojang's com.mojang.serialization.Codec, written from KEI's calls. Codecs work on JSON; json(...) is the stand-in's maker.
package com.mojang.serialization;

import com.google.gson.JsonElement;

import java.util.function.Function;

public interface Codec<A> {
    Codec<Integer> INT = json(com.google.gson.JsonPrimitive::new, JsonElement::getAsInt);
    Codec<Boolean> BOOL = json(com.google.gson.JsonPrimitive::new, JsonElement::getAsBoolean);
    Codec<String> STRING = json(com.google.gson.JsonPrimitive::new, JsonElement::getAsString);

    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input);

    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    /** Stand-in: a codec from a JSON encoder and decoder; exceptions become error results. */
    static <A> Codec<A> json(Function<A, JsonElement> encoder, Function<JsonElement, A> decoder) {
        return new Codec<>() {
            @Override public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
                try {
                    return DataResult.success(JsonOps.INSTANCE.convertTo(ops, encoder.apply(input)));
                } catch (RuntimeException e) {
                    return DataResult.error(e::toString);
                }
            }

            @Override public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
                try {
                    return DataResult.success(decoder.apply(ops.convertTo(JsonOps.INSTANCE, input)));
                } catch (RuntimeException e) {
                    return DataResult.error(e::toString);
                }
            }
        };
    }
}
