// Stand-in for Minecraft's net.minecraft.core.component.PatchedDataComponentMap, written from KEI's calls:
// an item's prototype plus a stack's own changes.
package net.minecraft.core.component;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

public final class PatchedDataComponentMap implements DataComponentMap {
    private final DataComponentMap prototype;
    private final Map<DataComponentType<?>, Optional<?>> patch = new LinkedHashMap<>();

    public PatchedDataComponentMap(DataComponentMap prototype) {
        this.prototype = prototype;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        Optional<?> p = patch.get(type);
        return p != null ? (T) p.orElse(null) : prototype.get(type);
    }

    public <T> T set(DataComponentType<T> type, T value) {
        T old = get(type);
        if (value == null) return remove(type);
        if (Objects.equals(value, prototype.get(type))) patch.remove(type); else patch.put(type, Optional.of(value));
        return old;
    }

    public <T> T remove(DataComponentType<? extends T> type) {
        T old = get(type);
        if (prototype.get(type) != null) patch.put(type, Optional.empty()); else patch.remove(type);
        return old;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void applyPatch(DataComponentPatch other) {
        other.map.forEach((type, value) -> {
            if (value.isPresent()) set((DataComponentType) type, value.get()); else remove(type);
        });
    }

    public DataComponentPatch asPatch() { return patch.isEmpty() ? DataComponentPatch.EMPTY : new DataComponentPatch(Map.copyOf(patch)); }

    public PatchedDataComponentMap copy() {
        PatchedDataComponentMap copy = new PatchedDataComponentMap(prototype);
        copy.patch.putAll(patch);
        return copy;
    }

    @Override public Set<DataComponentType<?>> keySet() {
        Set<DataComponentType<?>> keys = new LinkedHashSet<>(prototype.keySet());
        patch.forEach((type, value) -> {
            if (value.isPresent()) keys.add(type); else keys.remove(type);
        });
        return keys;
    }

    /**
     * Prototypes count as equal here only when they are the same object, and hashCode uses their
     * identity; the game compares prototypes with equals, so maps over equal but distinct
     * prototypes differ only in this stub.
     */
    @Override public boolean equals(Object o) {
        return o instanceof PatchedDataComponentMap m && m.prototype == prototype && m.patch.equals(patch);
    }

    @Override public int hashCode() { return 31 * System.identityHashCode(prototype) + patch.hashCode(); }
}
