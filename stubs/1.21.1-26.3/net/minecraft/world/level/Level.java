// Stand-in for Minecraft's net.minecraft.world.level.Level, written from KEI's calls.
// Keeps the blocks set in it, the registries and the level's potion brewing (fuel values: in NeoForge's ILevelExtension);
// getRandom() is a java.util.Random.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.extensions.ILevelExtension;

public abstract class Level implements BlockGetter, ILevelExtension {
    public final boolean isClientSide;
    /**
     * The seed is fixed at 0, so each new level draws the same numbers in the same order, unlike
     * Minecraft's unseeded level random.
     */
    public final Random random = new Random(0L);
    private final RegistryAccess registryAccess;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private PotionBrewing potionBrewing;
    private DamageSources damageSources;

    protected Level(RegistryAccess registryAccess, boolean isClientSide) {
        this.registryAccess = registryAccess;
        this.isClientSide = isClientSide;
    }

    public Random getRandom() {
        return random;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public FeatureFlagSet enabledFeatures() {
        return FeatureFlags.DEFAULT_FLAGS;
    }

    public PotionBrewing potionBrewing() {
        if (potionBrewing == null) potionBrewing = PotionBrewing.bootstrap(enabledFeatures(), registryAccess);
        return potionBrewing;
    }

    public DamageSources damageSources() {
        if (damageSources == null) damageSources = new DamageSources(registryAccess);
        return damageSources;
    }

    public MinecraftServer getServer() {
        return null;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // Flags are ignored and true comes back even for an unchanged state, while Minecraft then
        // returns false.
        blocks.put(pos, state);
        return true;
    }
}
