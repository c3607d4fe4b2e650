// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.providers.number.ints.ResolvableInt (26.3), written from
// KEI's calls: an int that is a constant or is drawn in a loot context (here: a binomial draw, n trials of chance p).
package net.minecraft.world.level.storage.loot.providers.number.ints;

import net.minecraft.world.level.storage.loot.LootContext;

public interface ResolvableInt {
    int get(LootContext context, int defaultValue);

    record Constant(int value) implements ResolvableInt {
        @Override
        public int get(LootContext context, int defaultValue) {
            return value;
        }
    }

    record Binomial(int n, float p) implements ResolvableInt {
        @Override
        public int get(LootContext context, int defaultValue) {
            int hits = 0;
            for (int i = 0; i < n; i++) if (context.getRandom().nextFloat() < p) hits++;
            return hits;
        }
    }
}
