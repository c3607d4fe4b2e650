// Stand-in for Minecraft's net.minecraft.util.context.ContextMap, written from KEI's calls.
package net.minecraft.util.context;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class ContextMap {
    private final Map<ContextKey<?>, Object> params;

    ContextMap(Map<ContextKey<?>, Object> params) {
        this.params = params;
    }

    public boolean has(ContextKey<?> key) {
        return params.containsKey(key);
    }

    @SuppressWarnings("unchecked")
    public <T> T getOptional(ContextKey<T> key) {
        return (T) params.get(key);
    }

    public static class Builder {
        private final Map<ContextKey<?>, Object> params = new IdentityHashMap<>();

        public <T> Builder withParameter(ContextKey<T> key, T value) {
            params.put(key, value);
            return this;
        }

        public <T> Builder withOptionalParameter(ContextKey<T> key, T value) {
            if (value == null) params.remove(key); else params.put(key, value);
            return this;
        }

        public ContextMap create(ContextKeySet set) {
            Set<ContextKey<?>> extra = params.keySet().stream().filter(k -> !set.allowed().contains(k)).collect(Collectors.toSet());
            if (!extra.isEmpty()) throw new IllegalArgumentException("Parameters not allowed in this parameter set: " + extra);
            Set<ContextKey<?>> missing = set.required().stream().filter(k -> !params.containsKey(k)).collect(Collectors.toSet());
            if (!missing.isEmpty()) throw new IllegalArgumentException("Missing required parameters: " + missing);
            return new ContextMap(new IdentityHashMap<>(params));
        }
    }
}
