// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.LootContext, written from KEI's calls: loot parameters and
// the random a loot evaluation draws from.
package net.minecraft.world.level.storage.loot;

import java.util.Optional;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;

public class LootContext {
    private final LootParams params;
    private final RandomSource random;

    private LootContext(LootParams params, RandomSource random) {
        this.params = params;
        this.random = random;
    }

    public RandomSource getRandom() {
        return random;
    }

    public ServerLevel getLevel() {
        return params.getLevel();
    }

    public static class Builder {
        private final LootParams params;
        private RandomSource random;

        public Builder(LootParams params) {
            this.params = params;
        }

        public Builder withOptionalRandomSource(RandomSource random) {
            this.random = random;
            return this;
        }

        /** The sequence id names the level's random sequence to draw from when no random was given (here: a fresh one). */
        public LootContext create(Optional<Identifier> sequence) {
            return new LootContext(params, random != null ? random : RandomSource.create(0L));
        }
    }
}
