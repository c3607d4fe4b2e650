// Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockBehaviour, written from KEI's calls: hardness,
// blast resistance, light, tool requirement and loot table of a block.
package net.minecraft.world.level.block.state;

import java.util.Optional;
import net.minecraft.resources.StandInIds;
import java.util.function.ToIntFunction;

import net.minecraft.Util;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.loot.LootTable;

public abstract class BlockBehaviour implements StandInBlockLoot {
    protected final Properties properties;
    protected final float explosionResistance;
    protected final ResourceKey<Block> id;
    protected final Optional<ResourceKey<LootTable>> drops;
    protected final String descriptionId;

    protected BlockBehaviour(Properties properties) {
        if (properties.id == null) throw new IllegalStateException("Block id not set");
        this.properties = properties;
        this.explosionResistance = properties.explosionResistance;
        this.id = properties.id;
        this.drops = properties.noLootTable ? Optional.empty()
                : Optional.of(ResourceKey.create(Registries.LOOT_TABLE, StandInIds.of(id).withPrefix("blocks/")));
        this.descriptionId = Util.makeDescriptionId("block", StandInIds.of(id));
    }

    public float getExplosionResistance() { return explosionResistance; }

    /** The loot table (getLootTable() in the range's form: StandInBlockLoot). */
    @Override public final Optional<ResourceKey<LootTable>> standInDrops() { return drops; }

    public float defaultDestroyTime() { return properties.destroyTime; }

    public static class Properties {
        float destroyTime;
        float explosionResistance;
        boolean requiresCorrectToolForDrops;
        boolean noLootTable;
        ToIntFunction<BlockState> lightEmission = s -> 0;
        ResourceKey<Block> id;

        public static Properties of() { return new Properties(); }

        public Properties setId(ResourceKey<Block> value) {
            id = value;
            return this;
        }

        public Properties strength(float destroy, float explosion) {
            destroyTime = destroy;
            explosionResistance = Math.max(0, explosion);
            return this;
        }

        public Properties strength(float both) { return strength(both, both); }

        public Properties instabreak() { return strength(0); }

        public Properties lightLevel(ToIntFunction<BlockState> light) {
            lightEmission = light;
            return this;
        }

        public Properties requiresCorrectToolForDrops() {
            requiresCorrectToolForDrops = true;
            return this;
        }

        public Properties noLootTable() {
            noLootTable = true;
            return this;
        }
    }
}
