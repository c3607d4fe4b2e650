package io.github.garnonor.kei.v26_1_2.data;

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
 * Growth data for plant blocks: number of stages and per-random-tick growth chances, with a
 * fallback to the block's {@code age} property for plants not recognised by type.
 */
public final class Plants {

    /** {@code STAGES} grows one age level per tick chance; {@code TALL} adds a block upward instead. */
    public enum Shape { STAGES, TALL }

    /**
     * ideal or dry of -1 (or 0) makes the matching tick method return -1 instead of calling
     * Growth.
     */
    public record Info(Block block, Shape shape, int stages,
                       /** Per-tick growth probability under good conditions, or -1 if unknown. */
                       double ideal,
                       /** Per-tick probability on dry land, or -1. */
                       double dry,
                       /** Light needed to grow, or 0 for plants with no light requirement. */
                       int light,
                       boolean farmland,
                       boolean bonemeal) {

        /** Expected growth time under good conditions, in ticks (or -1). */
        public double idealTicks(int randomTickSpeed) { return ideal <= 0 ? -1 : Growth.ticks(stages, ideal, randomTickSpeed); }
        public double dryTicks(int randomTickSpeed)   { return dry   <= 0 ? -1 : Growth.ticks(stages, dry,   randomTickSpeed); }
    }

    private Plants() { }

    public static Info of(ItemStack stack) {
        // Items that do not place a block have no growth data.
        return stack.getItem() instanceof BlockItem blockItem ? of(blockItem.getBlock()) : null;
    }

    public static Info of(Block block) {
        // Decided by type alone, before any branch, so every result for the block carries the same
        // flag.
        boolean bonemeal = block instanceof BonemealableBlock;
        try {
            if (block instanceof CropBlock crops) {
                // The stage count is the crop's maximum age, read from the block itself.
                int stages = crops.getMaxAge();
                // t is the good-conditions chance and s the dry one. Both are scaled by factor
                // below, e.g. a beetroot gets t × 2/3.
                double t = Growth.cropChance(10);
                double s = Growth.cropChance(4);
                // Beetroots and torchflowers grow on only two of three growth ticks.
                double factor = (block instanceof BeetrootBlock || block instanceof TorchflowerCropBlock) ? 2.0 / 3.0 : 1.0;
                return new Info(block, Shape.STAGES, stages, t * factor, s * factor, 9, true, bonemeal);
            }
            // Types are tested in this order, so a block matching several gets the first branch
            // that fits.
            if (block instanceof PitcherCropBlock) {
                return new Info(block, Shape.STAGES, 4, Growth.cropChance(10), Growth.cropChance(4), 9, true, bonemeal);
            }
            if (block instanceof StemBlock) return new Info(block, Shape.STAGES, 7, Growth.cropChance(10), Growth.cropChance(4), 9, true, bonemeal);
            if (block instanceof SaplingBlock)      return new Info(block, Shape.STAGES, 2, 1.0 / 7.0, -1, 9, false, bonemeal);
            if (block instanceof NetherWartBlock)   return new Info(block, Shape.STAGES, 3, 1.0 / 10.0, -1, 0, false, bonemeal);
            if (block instanceof SweetBerryBushBlock) return new Info(block, Shape.STAGES, 3, 1.0 / 5.0, -1, 9, false, bonemeal);
            if (block instanceof CocoaBlock)        return new Info(block, Shape.STAGES, 2, 1.0 / 5.0, -1, 0, false, bonemeal);
            if (block instanceof SugarCaneBlock || block instanceof CactusBlock) {
                // Growth is certain on each step, over 16 stages.
                return new Info(block, Shape.TALL, 16, 1.0, -1, 0, false, bonemeal);
            }
            if (block instanceof BambooStalkBlock)  return new Info(block, Shape.TALL, 1, 1.0 / 3.0, -1, 9, false, bonemeal);
            if (block instanceof GrowingPlantHeadBlock head) {
                // Kelp and the vines extend on a probability, not through stages.
                double p = growProbability(head);
                return new Info(block, Shape.TALL, 1, p, -1, 0, false, bonemeal);
            }
        } catch (RuntimeException ignored) { }
        // A generic plant that happens to carry an age property still gets a card.
        BlockState state = block.defaultBlockState();
        for (Property<?> property : state.getProperties()) {
            // Only an integer property named exactly "age" counts. Its highest value is the stage
            // count, so ages 0 to 7 give 7 stages with unknown (-1) chances.
            if (property instanceof IntegerProperty age
                    && property.getName().equals("age")) {
                int max = 0;
                for (Integer value : age.getPossibleValues()) max = Math.max(max, value);
                if (max > 0) return new Info(block, Shape.STAGES, max, -1, -1, 0, false, bonemeal);
            }
        }
        // Non-plants give null, which growth() skips.
        return null;
    }

    /** The probability is a private field with no accessor; read it by reflection, 0.1 if absent. */
    private static double growProbability(GrowingPlantHeadBlock head) {
        // Walks up the class chain because a subclass inherits the field from a parent, and stops
        // before Object.
        for (Class<?> c = head.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField("growPerTickProbability");
                // A denied access throws a RuntimeException. It is caught, and the search moves on
                // to the superclass.
                field.setAccessible(true);
                return field.getDouble(head);
            } catch (ReflectiveOperationException | RuntimeException ignored) { }
        }
        // Reached only when no class in the chain yields the field.
        return 0.1;
    }
}
