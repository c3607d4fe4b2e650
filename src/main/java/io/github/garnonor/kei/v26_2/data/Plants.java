/*
 * Maps a block, or the block behind a block item, to growth facts: layout shape, number of stages,
 * per-random-tick growth chance in ideal and dry conditions, a light value, whether farmland is
 * needed, and whether bone meal applies. Known plant classes are matched in a fixed order against
 * hard-coded values. Any other block with an integer age property gets a stage count but no
 * chances, and every remaining block gets null. Info then uses Growth to turn a chance and a stage
 * count into ticks at a given random tick speed.
 */
package io.github.garnonor.kei.v26_2.data;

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
 * Which blocks grow on their own, and how fast, converted to real time by {@link Growth}. Blocks not known here but
 * carrying an integer "age" property still get an entry, without timings.
 */
public final class Plants {

    public enum Shape {
        STAGES,
        TALL,
    }

    /**
     * A chance of zero or less means the timing is unknown.
     */
    public record Info(Block block, Shape shape, int stages, double ideal, double dry, int light,
                       boolean farmland, boolean bonemeal) {
        /**
         * Returns -1 when there is no ideal chance, otherwise the tick count Growth derives from
         * the stage count, the chance and the random tick speed.
         */
        public double idealTicks(int randomTickSpeed) {
            return ideal <= 0 ? -1 : Growth.ticks(stages, ideal, randomTickSpeed);
        }

        /**
         * Same as idealTicks but for the dry chance. Only the crop, pitcher and stem branches set
         * a dry chance above zero.
         */
        public double dryTicks(int randomTickSpeed) {
            return dry <= 0 ? -1 : Growth.ticks(stages, dry, randomTickSpeed);
        }
    }

    private Plants() {
    }

    /**
     * Items that do not place a block are never plants.
     */
    public static Info of(ItemStack stack) {
        return stack.getItem() instanceof BlockItem blockItem
                ? of(blockItem.getBlock())
                : null;
    }

    public static Info of(Block block) {
        // Checked before the try block, so even the fallback age scan reports bone-meal support.
        boolean bonemeal = block instanceof BonemealableBlock;
        try {
            // crops: ideal and dry growth chances, scaled down for beetroot and torchflower
            if (block instanceof CropBlock crop) {
                int stages = crop.getMaxAge();
                // Both chances are multiplied by two thirds for these two crop types, so they come
                // out at two thirds of a plain crop's ideal and dry chances.
                double slowdown = block instanceof BeetrootBlock
                        || block instanceof TorchflowerCropBlock
                        ? (2.0 / 3.0) : 1.0;
                return new Info(block, Shape.STAGES, stages, Growth.cropChance(10) * slowdown,
                        Growth.cropChance(4) * slowdown, 9, true, bonemeal);
            }
            if (block instanceof PitcherCropBlock) {
                return new Info(block, Shape.STAGES, 4, Growth.cropChance(10), Growth.cropChance(4), 9, true, bonemeal);
            }
            if (block instanceof StemBlock) {
                return new Info(block, Shape.STAGES, 7, Growth.cropChance(10), Growth.cropChance(4), 9, true, bonemeal);
            }
            if (block instanceof SaplingBlock) {
                // Saplings use two stages with a 1/7 chance per tick and have no dry chance.
                return new Info(block, Shape.STAGES, 2, 1.0 / 7, -1, 9, false, bonemeal);
            }
            if (block instanceof NetherWartBlock) {
                return new Info(block, Shape.STAGES, 3, 1.0 / 10, -1, 0, false, bonemeal);
            }
            if (block instanceof SweetBerryBushBlock) {
                return new Info(block, Shape.STAGES, 3, 1.0 / 5, -1, 9, false, bonemeal);
            }
            if (block instanceof CocoaBlock) {
                return new Info(block, Shape.STAGES, 2, 1.0 / 5, -1, 0, false, bonemeal);
            }
            if (block instanceof SugarCaneBlock || block instanceof CactusBlock) {
                // Sugar cane and cactus are modelled as 16 tall steps, each at chance 1.0.
                return new Info(block, Shape.TALL, 16, 1.0, -1, 0, false, bonemeal);
            }
            if (block instanceof BambooStalkBlock) {
                return new Info(block, Shape.TALL, 1, 1.0 / 3, -1, 9, false, bonemeal);
            }
            if (block instanceof GrowingPlantHeadBlock head) {
                // Each growing-plant head carries its own chance, so it is read from the block
                // instance instead of being fixed here.
                double chance = growProbability(head);
                return new Info(block, Shape.TALL, 1, chance, -1, 0, false, bonemeal);
            }
        } catch (RuntimeException ignored) {
        }

        // any other block with a plain integer "age" from zero to a number: list it without timings
        BlockState state = block.defaultBlockState();
        for (Property<?> property : state.getProperties()) {
            // Only an integer property named exactly "age" counts. Its stage count is the largest
            // allowed value, so values 0 to 3 give 3 stages, while an age whose only value is 0 is
            // passed over.
            if (property instanceof IntegerProperty age && property.getName().equals("age")) {
                int max = 0;
                for (int value : age.getPossibleValues()) max = Math.max(max, value);
                if (max > 0) return new Info(block, Shape.STAGES, max, -1, -1, 0, false, bonemeal);
            }
        }
        return null;
    }

    /**
     * Starting from the block's runtime class, the first class in the chain that declares the
     * field and lets it be read supplies the value. If none does, 0.10 is used.
     */
    private static double growProbability(GrowingPlantHeadBlock head) {
        // read the per-plant chance by reflection, walking up the class chain
        Class<?> c = head.getClass();
        while (c != null && c != Object.class) {
            try {
                Field f = c.getDeclaredField("growPerTickProbability");
                f.setAccessible(true);
                return f.getDouble(head);
            } catch (ReflectiveOperationException | RuntimeException ignored) {
                c = c.getSuperclass();
            }
        }
        return 0.10;
    }
}
