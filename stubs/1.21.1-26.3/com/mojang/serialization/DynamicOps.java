// Stand-in for Mojang's com.mojang.serialization.DynamicOps, written from KEI's calls: only conversion between ops.
package com.mojang.serialization;

public interface DynamicOps<T> {
    <U> U convertTo(DynamicOps<U> outOps, T input);
}
