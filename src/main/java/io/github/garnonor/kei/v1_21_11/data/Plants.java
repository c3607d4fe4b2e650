/*
 * Maps a block, or the block behind a block item, to growth data: shape, stage count,
 * per-random-tick chances, light need, farmland and bone meal flags. of(Block) tests known plant
 * classes in a fixed order, so a block matching an earlier check gets that branch's values. Any
 * other block with an integer "age" property gets its stage count with unknown chances, and
 * anything else gives null. Info turns its chances into expected tick counts through Growth.
 */
package io.github.garnonor.kei.v1_21_11.data;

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

/** Growth-rate data for plants. */
public final class Plants {

    /**
     * Tells a growth card whether stages are age steps of one block or blocks added on top.
     */
    public enum Shape {
        /** Grows through age stages. */
        STAGES,
        /** Grows upward block by block. */
        TALL
    }

    /**
     * @param ideal per-random-tick growth chance on suitable ground; negative when
     *              unknown
     * @param dry   chance on the worst ground it can still grow on; negative when
     *              not applicable
     * @param light the light level needed to grow, 0 for none
     */
    public record Info(Block block, Shape shape, int stages, double ideal, double dry,
            int light, boolean farmland, boolean bonemeal) {

        /**
         * Returns -1 for a zero or negative chance, so both unknown and inapplicable chances show
         * as -1 rather than reaching Growth.ticks.
         */
        public double idealTicks(int randomTickSpeed) {
            return ideal <= 0 ? -1 : Growth.ticks(stages, ideal, randomTickSpeed);
        }

        public double dryTicks(int randomTickSpeed) {
            return dry <= 0 ? -1 : Growth.ticks(stages, dry, randomTickSpeed);
        }
    }

    private Plants() {
    }

    public static Info of(ItemStack stack) {
        // Items that do not place a block, such as seeds without a BlockItem, have no growth data.
        if (!(stack.getItem() instanceof BlockItem bi)) return null;
        return of(bi.getBlock());
    }

    public static Info of(Block block) {
        // Computed before the class checks so every returned Info, including the age fallback,
        // carries it.
        boolean bonemeal = block instanceof BonemealableBlock;
        try {
            if (block instanceof CropBlock crop) {
                // Stage count is the crop's maximum age, so a crop aging 0 to 7 reports 7 stages.
                int stages = crop.getMaxAge();
                // Beetroot and torchflowers grow at two-thirds the usual chance.
                double modifier = block instanceof BeetrootBlock || block instanceof TorchflowerCropBlock
                        ? 2.0 / 3.0 : 1.0;
                // Ideal uses Growth.cropChance(10.0F) and dry uses Growth.cropChance(4.0F), both
                // scaled by the modifier; light 9 and farmland true.
                return new Info(block, Shape.STAGES, stages,
                        Growth.cropChance(10.0F) * modifier,
                        Growth.cropChance(4.0F) * modifier, 9, true, bonemeal);
            }
            if (block instanceof PitcherCropBlock) {
                return new Info(block, Shape.STAGES, 4,
                        Growth.cropChance(10.0F),
                        Growth.cropChance(4.0F), 9, true, bonemeal);
            }
            if (block instanceof StemBlock) {
                return new Info(block, Shape.STAGES, 7,
                        Growth.cropChance(10.0F),
                        Growth.cropChance(4.0F), 9, true, bonemeal);
            }
            if (block instanceof SaplingBlock) {
                // Saplings use a fixed chance of 1/7 over two stages and have no dry chance.
                return new Info(block, Shape.STAGES, 2, 1.0 / 7.0, -1, 9, false, bonemeal);
            }
            if (block instanceof NetherWartBlock) {
                return new Info(block, Shape.STAGES, 3, 0.1, -1, 0, false, bonemeal);
            }
            if (block instanceof SweetBerryBushBlock) {
                return new Info(block, Shape.STAGES, 3, 0.2, -1, 9, false, bonemeal);
            }
            if (block instanceof CocoaBlock) {
                return new Info(block, Shape.STAGES, 2, 0.2, -1, 0, false, bonemeal);
            }
            if (block instanceof SugarCaneBlock || block instanceof CactusBlock) {
                // Sugar cane and cactus share one entry: TALL shape, 16 stages and chance 1.0.
                return new Info(block, Shape.TALL, 16, 1.0, -1, 0, false, bonemeal);
            }
            if (block instanceof BambooStalkBlock) {
                return new Info(block, Shape.TALL, 1, 1.0 / 3.0, -1, 9, false, bonemeal);
            }
            if (block instanceof GrowingPlantHeadBlock head) {
                // Vine-like heads read their own chance reflectively instead of a fixed value.
                double probability = growProbability(head);
                return new Info(block, Shape.TALL, 1, probability, -1, 0, false, bonemeal);
            }
        } catch (RuntimeException ignored) {
        }

        // Any other block with an integer `age` property.
        BlockState state = block.defaultBlockState();
        // Only an IntegerProperty named "age" counts; the maximum of its possible values becomes
        // the stage count, so values 0 to 3 give 3 stages.
        for (Property<?> property : state.getProperties()) {
            if (property instanceof IntegerProperty ip && property.getName().equals("age")) {
                int max = 0;
                for (Integer v : ip.getPossibleValues()) max = Math.max(max, v);
                // An age property whose only value is 0 is passed over and the scan continues.
                if (max > 0) {
                    return new Info(block, Shape.STAGES, max, -1, -1, 0, false, bonemeal);
                }
            }
        }
        return null;
    }

    /** Reads the head block's growth chance reflectively, defaulting to 0.1. */
    private static double growProbability(GrowingPlantHeadBlock head) {
        // Searches the runtime class, then each superclass, so a field declared on a parent class
        // is still found.
        Class<?> c = head.getClass();
        while (c != null && c != Object.class) {
            try {
                Field field = c.getDeclaredField("growPerTickProbability");
                field.setAccessible(true);
                return field.getDouble(head);
            } catch (ReflectiveOperationException | RuntimeException ignored) {
                // A missing field, a non-double field or a denied access all move the search one
                // class up.
                c = c.getSuperclass();
            }
        }
        // Used when no class in the chain yields a readable value.
        return 0.1;
    }
}
