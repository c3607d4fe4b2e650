// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.LootParams, written from KEI's calls.
package net.minecraft.world.level.storage.loot;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.context.ContextKey;
import net.minecraft.util.context.ContextKeySet;
import net.minecraft.util.context.ContextMap;

public class LootParams {
    private final ServerLevel level;
    private final ContextMap params;

    private LootParams(ServerLevel level, ContextMap params) {
        this.level = level;
        this.params = params;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public ContextMap contextMap() {
        return params;
    }

    public static class Builder {
        private final ServerLevel level;
        private final ContextMap.Builder params = new ContextMap.Builder();

        public Builder(ServerLevel level) {
            this.level = level;
        }

        public <T> Builder withParameter(ContextKey<T> key, T value) {
            params.withParameter(key, value);
            return this;
        }

        public <T> Builder withOptionalParameter(ContextKey<T> key, T value) {
            params.withOptionalParameter(key, value);
            return this;
        }

        public LootParams create(ContextKeySet set) {
            return new LootParams(level, params.create(set));
        }
    }
}
