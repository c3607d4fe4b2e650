// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.parameters.LootContextParamSet, written from KEI's calls.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.LinkedHashSet;
import java.util.Set;

public class LootContextParamSet {
    private final Set<LootContextParam<?>> required;
    private final Set<LootContextParam<?>> all;

    LootContextParamSet(Set<LootContextParam<?>> required, Set<LootContextParam<?>> all) {
        this.required = Set.copyOf(required);
        this.all = Set.copyOf(all);
    }

    public Set<LootContextParam<?>> getRequired() {
        return required;
    }

    public Set<LootContextParam<?>> getAllowed() {
        return all;
    }

    public static class Builder {
        private final Set<LootContextParam<?>> required = new LinkedHashSet<>();
        private final Set<LootContextParam<?>> all = new LinkedHashSet<>();

        /**
         * Nothing stops one parameter from being both required and optional. Minecraft's builder
         * throws for that, while this one just keeps it required.
         */
        public Builder required(LootContextParam<?> param) {
            required.add(param);
            all.add(param);
            return this;
        }

        public Builder optional(LootContextParam<?> param) {
            all.add(param);
            return this;
        }

        public LootContextParamSet build() {
            return new LootContextParamSet(required, all);
        }
    }
}
