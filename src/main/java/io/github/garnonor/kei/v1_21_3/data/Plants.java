/*
 * Estimates how a plant block, or the block an item places, grows: shape, stage count, chance per
 * random tick on ideal and dry ground, light value, farmland need, and whether it takes bone meal.
 * of(Block) tests known vanilla block classes in a fixed order and returns the first match. When
 * none matches, or a matched branch throws, it falls back to an integer block-state property named
 * "age", which gives a stage count with unknown speed. With no such property it returns null. Info
 * converts a chance into ticks through Growth.ticks.
 */
package io.github.garnonor.kei.v1_21_3.data;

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
 * Growth timing for the Growth card: stage counts and per-random-tick
 * chances for the known plant types, and the block's age property as a
 * fallback for everything else.
 */
public final class Plants {

    public enum Shape { STAGES, TALL }

    /**
     * @param ideal probability of a successful check per random tick on
     *              the ideal soil; negative means "shape, unknown speed".
     * @param dry   same on dirt/sand; negative means it never grows there.
     */
    public record Info(Block block, Shape shape, int stages,
                       double ideal, double dry, int light, boolean farmland, boolean bonemeal) {

        /**
         * Any chance at or below zero gives -1, so unknown speed and never-grows both come out as
         * -1 rather than reaching Growth.ticks.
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
        // Items that place no block return null, which growth() in Index treats as "no card".
        if (stack.getItem() instanceof BlockItem bi) return of(bi.getBlock());
        return null;
    }

    public static Info of(Block block) {
        // Computed before the type checks, so the age-property fallback also carries the bone meal
        // flag.
        boolean bonemeal = block instanceof BonemealableBlock;

        // Known vanilla types first; subclasses keep their parent's rates.
        try {
            // Checked first so any CropBlock subclass gets crop rates; the stage count is the
            // crop's own maximum age.
            if (block instanceof CropBlock crop) {
                int stages = crop.getMaxAge();
                boolean special = block instanceof BeetrootBlock || block instanceof TorchflowerCropBlock;
                // The cast makes this 0.666…; integer 2 / 3 would be 0 and zero out both chances.
                // Beetroot thus gets Growth.cropChance(10) times two thirds on ideal ground.
                double slowdown = special ? (double) 2 / 3 : 1;
                return new Info(block, Shape.STAGES, stages,
                        Growth.cropChance(10) * slowdown, Growth.cropChance(4) * slowdown,
                        9, true, bonemeal);
            }
            if (block instanceof PitcherCropBlock) { // not a CropBlock despite the name
                return new Info(block, Shape.STAGES, 4,
                        Growth.cropChance(10), Growth.cropChance(4), 9, true, bonemeal);
            }
            if (block instanceof StemBlock) {
                return new Info(block, Shape.STAGES, 7,
                        Growth.cropChance(10), Growth.cropChance(4), 9, true, bonemeal);
            }
            // The dry chance is -1, so dryTicks reports that saplings never grow there.
            if (block instanceof SaplingBlock) {
                // 1/7 per random tick
                return new Info(block, Shape.STAGES, 2,
                        1.0 / 7, -1, 9, false, bonemeal);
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
            // Sugar cane and cactus share one TALL entry.
            if (block instanceof SugarCaneBlock || block instanceof CactusBlock) {
                return new Info(block, Shape.TALL, 16, 1.0, -1, 0, false, bonemeal);
            }
            if (block instanceof BambooStalkBlock) {
                return new Info(block, Shape.TALL, 1, 1.0 / 3, -1, 9, false, bonemeal);
            }
            if (block instanceof GrowingPlantHeadBlock head) {
                // The chance is read by reflection from the block instance, so each head subclass
                // can report its own value.
                double p = growProbability(head);
                return new Info(block, Shape.TALL, 1, p, -1, 0, false, bonemeal);
            }
        } catch (RuntimeException ignored) {
            // fall through to the age property check
        }

        // The blunt way: a block with an age property grows something.
        BlockState state = block.defaultBlockState();
        // The first integer property named "age" with a maximum above zero wins. Values 0..7 give
        // seven stages; both chances are -1, so idealTicks and dryTicks return -1.
        for (Property<?> property : state.getProperties()) {
            if (property instanceof IntegerProperty age && property.getName().equals("age")) {
                int max = 0;
                for (Integer v : age.getPossibleValues()) max = Math.max(max, v);
                if (max > 0) {
                    return new Info(block, Shape.STAGES, max, -1, -1, 0, false, bonemeal);
                }
            }
        }
        // Reached when the block has no age property or its maximum is 0.
        return null;
    }

    /** {@code growPerTickProbability} of the plant head block, 0.1 if it cannot be read. */
    private static double growProbability(GrowingPlantHeadBlock head) {
        // getDeclaredField sees only a class's own fields, so the search climbs the hierarchy.
        // Each failure, whether the field is missing, inaccessible or unreadable as a double,
        // moves one class up; 0.1 is returned once Object is reached.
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
        return 0.1;
    }
}
