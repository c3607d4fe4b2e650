package io.github.garnonor.kei.v1_21_1.data;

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
 * Reads how a plant GROWS from its block class: known plant classes get their stages and growth
 * chances, and any other block with an integer "age" property is read as a plant with unknown speed.
 */
public final class Plants {

    /** The display shape: crops grow in stages in place, canes and vines grow taller. */
    public enum Shape {
        STAGES,
        TALL
    }

    /**
     * @param ideal the growth chance per random tick in the ideal spot ({@code <= 0}: unknown)
     * @param dry the growth chance per random tick on dry ground ({@code <= 0}: cannot grow there)
     */
    public record Info(
            Block block, Shape shape, int stages, double ideal, double dry,
            int light, boolean farmland, boolean bonemeal) {

        /** Expected ticks in the ideal spot; {@code -1} when growth is not chance-based. */
        public double idealTicks(int randomTickSpeed) {
            // A negative chance gives -1 rather than calling Growth.ticks.
            return ideal <= 0 ? -1 : Growth.ticks(stages, ideal, randomTickSpeed);
        }

        /** Expected ticks on plain dry ground; {@code -1} when the plant cannot grow there at all. */
        public double dryTicks(int randomTickSpeed) {
            // Dry values of -1 below mark plants that do not grow on dry ground, so this returns
            // -1 for them.
            return dry <= 0 ? -1 : Growth.ticks(stages, dry, randomTickSpeed);
        }
    }

    private Plants() {
    }

    /** The plant behind an item, or null. */
    public static Info of(ItemStack stack) {
        return stack.getItem() instanceof BlockItem blockItem ? of(blockItem.getBlock()) : null;
    }

    /** The plant behind a block, or null. */
    public static Info of(Block block) {
        // Taken before the try, so the generic age read below can use it too.
        boolean bonemeal = block instanceof BonemealableBlock;
        try {
            if (block instanceof CropBlock crop) {
                // The stage count is the crop's max age.
                int stages = crop.getMaxAge();
                // beetroot and torchflower grow slower than other crops
                double factor = block instanceof BeetrootBlock || block instanceof TorchflowerCropBlock
                        ? 2.0 / 3.0 : 1.0;
                // The ideal chance uses cropChance(10) and the dry chance cropChance(4), both
                // scaled by the same factor. Light is 9 and farmland is required.
                return new Info(block, Shape.STAGES, stages,
                        Growth.cropChance(10) * factor, Growth.cropChance(4) * factor, 9, true, bonemeal);
            }
            if (block instanceof PitcherCropBlock) {
                return new Info(block, Shape.STAGES, 4, Growth.cropChance(10),
                        Growth.cropChance(4), 9, true, bonemeal);
            }
            if (block instanceof StemBlock) {
                return new Info(block, Shape.STAGES, 7, Growth.cropChance(10),
                        Growth.cropChance(4), 9, true, bonemeal);
            }
            if (block instanceof SaplingBlock) {
                // two stages, 1-in-7 per random tick
                return new Info(block, Shape.STAGES, 2, 1.0 / 7.0, -1, 9, false, bonemeal);
            }
            if (block instanceof NetherWartBlock) {
                // three stages, 1-in-10 per random tick
                return new Info(block, Shape.STAGES, 3, 0.1, -1, 0, false, bonemeal);
            }
            if (block instanceof SweetBerryBushBlock) {
                // three stages, 1-in-5 per random tick
                return new Info(block, Shape.STAGES, 3, 0.2, -1, 9, false, bonemeal);
            }
            if (block instanceof CocoaBlock) {
                return new Info(block, Shape.STAGES, 2, 0.2, -1, 0, false, bonemeal);
            }
            if (block instanceof SugarCaneBlock || block instanceof CactusBlock) {
                // Chance 1.0 with 16 stages; these never grow on dry ground (-1).
                return new Info(block, Shape.TALL, 16, 1.0, -1, 0, false, bonemeal);
            }
            if (block instanceof BambooStalkBlock) {
                // Bamboo is a single stage, growing with a chance of 1 in 3 per random tick.
                return new Info(block, Shape.TALL, 1, 1.0 / 3.0, -1, 9, false, bonemeal);
            }
            if (block instanceof GrowingPlantHeadBlock head) {
                // the chance is read from the block's own field
                double p = growProbability(head);
                // Read as a single stage, with the chance taken from the field.
                return new Info(block, Shape.TALL, 1, p, -1, 0, false, bonemeal);
            }
        } catch (RuntimeException ignored) {
            // a block that can't be read here; fall through to the generic read
        }
        // any other block with an integer "age" property
        BlockState state = block.defaultBlockState();
        for (Property<?> property : state.getProperties()) {
            // The property must be an IntegerProperty and be named exactly "age".
            if (property instanceof IntegerProperty age && property.getName().equals("age")) {
                int max = 0;
                for (Integer value : age.getPossibleValues()) {
                    max = Math.max(max, value);
                }
                // An age with only the value 0 is not a growth stage, so the block is not read as
                // a plant.
                if (max > 0) {
                    // ideal is -1, so idealTicks() and dryTicks() both return -1 for these plants.
                    return new Info(block, Shape.STAGES, max, -1, -1, 0, false, bonemeal);
                }
            }
        }
        return null;
    }

    /** Reads the private growth chance field reflectively, searching up the class chain; 0.1 when it can't be read. */
    private static double growProbability(GrowingPlantHeadBlock head) {
        Class<?> c = head.getClass();
        // Walks up the class chain because a subclass does not declare the field itself.
        while (c != null && c != Object.class) {
            try {
                Field field = c.getDeclaredField("growPerTickProbability");
                // May throw a RuntimeException when access is refused. That is caught below, and
                // the search moves on to the superclass.
                field.setAccessible(true);
                return field.getDouble(head);
            } catch (ReflectiveOperationException | RuntimeException ignored) {
                c = c.getSuperclass();
            }
        }
        // Used when no class in the chain has a readable double field of that name.
        return 0.1;
    }
}
