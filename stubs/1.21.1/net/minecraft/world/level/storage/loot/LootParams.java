// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.LootParams, written from KEI's calls (1.21.1 form).
// contextMap()/has/getOptional: the stand-in's LootTable reads parameters so in every form (here the params themselves).
package net.minecraft.world.level.storage.loot;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

/**
 * Holds no luck value and no dynamic drops, unlike the game's LootParams and its Builder
 * (withLuck, getLuck).
 */
public class LootParams {
    private final ServerLevel level;
    private final Map<LootContextParam<?>, Object> params;

    private LootParams(ServerLevel level, Map<LootContextParam<?>, Object> params) {
        this.level = level;
        this.params = params;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public LootParams contextMap() {
        return this;
    }

    public boolean has(LootContextParam<?> param) {
        return params.containsKey(param);
    }

    @SuppressWarnings("unchecked")
    public <T> T getOptional(LootContextParam<T> param) {
        return (T) params.get(param);
    }

    public static class Builder {
        private final ServerLevel level;
        private final Map<LootContextParam<?>, Object> params = new IdentityHashMap<>();

        public Builder(ServerLevel level) {
            this.level = level;
        }

        public <T> Builder withParameter(LootContextParam<T> param, T value) {
            params.put(param, value);
            return this;
        }

        public <T> Builder withOptionalParameter(LootContextParam<T> param, T value) {
            if (value == null) params.remove(param); else params.put(param, value);
            return this;
        }

        public LootParams create(LootContextParamSet set) {
            Set<LootContextParam<?>> extra = params.keySet().stream().filter(k -> !set.getAllowed().contains(k)).collect(Collectors.toSet());
            if (!extra.isEmpty()) throw new IllegalArgumentException("Parameters not allowed in this parameter set: " + extra);
            Set<LootContextParam<?>> missing = set.getRequired().stream().filter(k -> !params.containsKey(k)).collect(Collectors.toSet());
            if (!missing.isEmpty()) throw new IllegalArgumentException("Missing required parameters: " + missing);
            return new LootParams(level, new IdentityHashMap<>(params));
        }
    }
}
