package io.github.garnonor.kei.v1_21_5.data;

import io.github.garnonor.kei.core.Growth;

import java.lang.reflect.Field;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.BambooStalkBlock;
import net.minecraft.world.level.block.BeetrootBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.CactusBlock;
import net.minecraft.world.level.block.CocoaBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.GrowingPlantHeadBlock;
import net.minecraft.world.level.block.NetherWartBlock;
import net.minecraft.world.level.block.PitcherCropBlock;
import net.minecraft.world.level.block.SaplingBlock;
import net.minecraft.world.level.block.StemBlock;
import net.minecraft.world.level.block.SugarCaneBlock;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.TorchflowerCropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * What to put on a growth card, read from the block an item places rather than from the
 * item itself.
 */
public final class Plants {

    public enum Shape { STAGES, TALL }

    /**
     * Growth data of one plant: stage count, the per-random-tick chance of growing a stage in
     * ideal and in dry conditions (non-positive when unknown), the light level it needs, and
     * whether it wants farmland and takes bone meal.
     */
    public record Info(Block block, Shape shape, int stages,
                       double ideal, double dry, int light,
                       boolean farmland, boolean bonemeal) {

        /** Ticks to grow fully at the given random tick speed, or -1 when the chance is unknown. */
        public double idealTicks(int randomTickSpeed) { return ideal <= 0 ? -1 : Growth.ticks(stages, ideal, randomTickSpeed); }
        /**
         * A non-positive chance means unknown, reported as -1 instead of a tick count.
         */
        public double dryTicks(int randomTickSpeed)   { return dry   <= 0 ? -1 : Growth.ticks(stages, dry,   randomTickSpeed); }
    }

    private Plants() {}

    public static Info of(ItemStack stack) {
        // Only items that place a block can be plants; any other item gives null.
        if (stack.getItem() instanceof BlockItem bi) return of(bi.getBlock());
        return null;
    }

    public static Info of(Block block) {
        // Computed outside the try, so the age-property fallback below also reports bone meal
        // support.
        boolean meal = block instanceof BonemealableBlock;
        try {
            // Branches are tried in order and the first match wins. Subtype differences, like the
            // factor for beetroots, are handled inside a branch.
            if (block instanceof CropBlock crop) {
                int max = crop.getMaxAge();
                // Beetroots and torchflowers get two thirds of the usual crop chance.
                double f = (block instanceof BeetrootBlock || block instanceof TorchflowerCropBlock) ? 2.0 / 3 : 1.0;
                // The crop's max age is the stage count. The two chances are the ideal and dry
                // cases; both require farmland.
                return new Info(block, Shape.STAGES, max, Growth.cropChance(10) * f, Growth.cropChance(4) * f, 9, true, meal);
            }
            if (block instanceof PitcherCropBlock) {
                return new Info(block, Shape.STAGES, 4, Growth.cropChance(10), Growth.cropChance(4), 9, true, meal);
            }
            if (block instanceof StemBlock) {
                return new Info(block, Shape.STAGES, 7, Growth.cropChance(10), Growth.cropChance(4), 9, true, meal);
            }
            if (block instanceof SaplingBlock) {
                // A dry chance of -1 makes dryTicks return -1 for plants without a separate dry
                // case.
                return new Info(block, Shape.STAGES, 2, 1.0 / 7, -1, 9, false, meal);
            }
            if (block instanceof NetherWartBlock) {
                return new Info(block, Shape.STAGES, 3, 0.1, -1, 0, false, meal);
            }
            if (block instanceof SweetBerryBushBlock) {
                return new Info(block, Shape.STAGES, 3, 0.2, -1, 9, false, meal);
            }
            if (block instanceof CocoaBlock) {
                return new Info(block, Shape.STAGES, 2, 0.2, -1, 0, false, meal);
            }
            if (block instanceof SugarCaneBlock || block instanceof CactusBlock) {
                return new Info(block, Shape.TALL, 16, 1.0, -1, 0, false, meal);
            }
            if (block instanceof BambooStalkBlock) {
                return new Info(block, Shape.TALL, 1, 1.0 / 3, -1, 9, false, meal);
            }
            if (block instanceof GrowingPlantHeadBlock head) {
                // The field may sit on a superclass of the actual block class.
                double p = growProbability(head);
                return new Info(block, Shape.TALL, 1, p, -1, 0, false, meal);
            }
        } catch (RuntimeException ignored) {
            // Never let one exotic block take the whole indexing pass down with it.
        }

        // Any other block with an integer "age" property: stage count only, growth time unknown.
        BlockState state = block.defaultBlockState();
        for (Property<?> p : state.getProperties()) {
            // Only an integer property named exactly "age" counts. The first one with a maximum
            // above 0 is used.
            if (p instanceof IntegerProperty ip && p.getName().equals("age")) {
                int max = 0;
                // The largest allowed value is the stage count: possible values 0..7 give 7
                // stages. A maximum of 0 moves on to the next property.
                for (Integer v : ip.getPossibleValues()) max = Math.max(max, v);
                if (max > 0) return new Info(block, Shape.STAGES, max, -1, -1, 0, false, meal);
            }
        }
        return null;
    }

    /**
     * Reads the private growth chance of kelp-like plants by reflection, walking up the class
     * hierarchy; falls back to 0.1 when it cannot be found.
     */
    private static double growProbability(GrowingPlantHeadBlock head) {
        // Stops at Object. The first class in the chain that declares the field supplies the
        // value.
        for (Class<?> c = head.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField("growPerTickProbability");
                // Can throw when access is refused. That is caught, and the search continues up
                // the hierarchy.
                f.setAccessible(true);
                return f.getDouble(head);
            } catch (ReflectiveOperationException | RuntimeException ignored) { /* keep looking */ }
        }
        return 0.1;
    }
}
