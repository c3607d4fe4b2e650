/*
 * Estimates ResolvableInt values by averaging repeated draws in a synthetic loot context built on
 * the server level. averageInt places a fresh furnace block entity at the origin in a
 * container-processing context with the queried stack; averageLayers uses a level-1 composter
 * block state in a block-interaction context. Both seed the random source with 42 and return 0
 * when no server level can be found. serverLevel is a replaceable hook consulted when the given
 * level is not a ServerLevel.
 */
package io.github.garnonor.kei.v26_3.data;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ComposterBlock;
import net.minecraft.world.level.block.entity.FurnaceBlockEntity;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.providers.number.ints.ResolvableInt;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.loot.NeoForgeLootContextParams;

/**
 * Evaluates a {@code ResolvableInt} by sampling it in a synthetic loot context: a fake furnace
 * block entity for container processing, a composter block state for block interaction.
 */
public final class Samplers {
    // Supplies the server level when the given level is not one.
    public static volatile Supplier<ServerLevel>
            serverLevel = () -> null;
    private Samplers() {}

    private static ServerLevel server(Level level) {
        if (level instanceof ServerLevel server) return server;
        // A supplier that throws is treated like one that returns null, so callers return 0.
        try { return serverLevel.get(); } catch (RuntimeException ignored) { return null; }
    }

    /**
     * Draw count used by averageInt only; averageLayers uses its own 2000.
     */
    private static final int SAMPLES = 64;

    public static int averageInt(Level level, ItemStack stack, ResolvableInt value) {
        ServerLevel server = server(level);
        if (server == null) return 0;
        // The furnace is never placed in the level; it only fills the block entity, block state
        // and container parameters.
        var furnace = new FurnaceBlockEntity(
                BlockPos.ZERO,
                Blocks.FURNACE.defaultBlockState());

        LootContext context = new LootContext.Builder(new LootParams.Builder(server)
                .withParameter(LootContextParams.BLOCK_STATE, furnace.getBlockState())
                .withParameter(LootContextParams.BLOCK_ENTITY, furnace)
                .withParameter(LootContextParams.ORIGIN, Vec3.ZERO)
                .withParameter(LootContextParams.CONTAINER, furnace)
                .withOptionalParameter(NeoForgeLootContextParams.QUERIED_STACK, stack)
                .create(LootContextParamSets.CONTAINER_PROCESS))
                .withOptionalRandomSource(RandomSource.create(42L)).create(Optional.empty());

        long sum = 0;
        for (int i = 0; i < SAMPLES; i++) sum += value.get(context, 0);
        // Rounded to the nearest whole number: a sum of 100 over 64 draws gives 1.5625, which
        // becomes 2.
        return (int) Math.round((double) sum / SAMPLES);
    }

    public static float averageLayers(Level level, ItemStack stack, ResolvableInt value) {
        ServerLevel server = server(level);
        if (server == null) return 0;
        LootContext context = new LootContext.Builder(new LootParams.Builder(server)
                .withParameter(LootContextParams.BLOCK_STATE,
                        Blocks.COMPOSTER.defaultBlockState()
                                .setValue(ComposterBlock.LEVEL, 1))
                .withParameter(LootContextParams.ORIGIN, Vec3.ZERO)
                .create(LootContextParamSets.BLOCK_INTERACT))
                .withOptionalRandomSource(RandomSource.create(42L)).create(Optional.empty());
        long sum = 0;
        int samples = 2000;
        // Negative draws count as 0 before summing.
        for (int i = 0; i < samples; i++) sum += Math.max(0, value.get(context, 0));
        // Rounded to two decimals: a sum of 1300 over 2000 draws gives 65 hundredths, returned as
        // 0.65.
        return Math.round(sum * 100f / samples) / 100f;
    }
}
