package io.github.garnonor.kei.v1_21_8.data;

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
 * Plants in the version-neutral form {@link Growth} understands.
 * {@code null} means: not a plant.
 */
public final class Plants {

    /**
     * STAGES cards grow in place through their stage count; TALL cards add height.
     */
    public enum Shape {
        /** One block that ages through stages: crops, saplings, stems, sweet berries, cocoa. */
        STAGES,
        /** Grows as a column: sugar cane, cactus, bamboo, growing plant heads. */
        TALL
    }

    /** Everything a card needs, independent of the Minecraft version it came from. */
    public record Info(Block block, Shape shape, int stages,
                       double ideal, double dry, int light, boolean farmland, boolean bonemeal) {
        /** {@code -1} when the rate is unknown, otherwise the expected ticks from {@link Growth#ticks}. */
        public double idealTicks(int randomTickSpeed) {return ideal <= 0 ? -1 : Growth.ticks(stages, ideal, randomTickSpeed);}

        /**
         * Like idealTicks: a dry rate of zero or less gives -1.
         */
        public double dryTicks(int randomTickSpeed) {return dry <= 0 ? -1 : Growth.ticks(stages, dry, randomTickSpeed);}
    }

    private Plants() {}

    public static Info of(ItemStack stack) {
        return stack.getItem() instanceof BlockItem bi ? of(bi.getBlock()) : null;
    }

    public static Info of(Block b) {
        // Computed before the try so that the age-scan fallback reports it too.
        boolean bonemeal = b instanceof BonemealableBlock;
        try {
            // The first matching type wins, so a subclass of an earlier type never reaches the
            // later checks.
            if (b instanceof CropBlock) {
                int max = ((CropBlock) b).getMaxAge();
                // Growth chance under ideal and under dry conditions.
                double early = Growth.cropChance(10);
                double harvest = Growth.cropChance(4);
                // Beetroots and torchflowers grow at two thirds of the usual crop rate.
                double slowdown = b instanceof BeetrootBlock || b instanceof TorchflowerCropBlock
                        ? 1 / 1.5 : 1;
                // For beetroots the slowdown of 1/1.5 ≈ 0.667 scales both the ideal and the dry
                // chance.
                return new Info(b, Shape.STAGES, max, early * slowdown, harvest * slowdown, 9, true, bonemeal);
            }
            if (b instanceof PitcherCropBlock) {
                return new Info(b, Shape.STAGES, 4, Growth.cropChance(10), Growth.cropChance(4), 9, true, bonemeal);
            }
            if (b instanceof StemBlock) {
                return new Info(b, Shape.STAGES, 7, Growth.cropChance(10), Growth.cropChance(4), 9, true, bonemeal);
            }
            if (b instanceof SaplingBlock) {
                // A dry rate of -1 makes dryTicks return -1.
                return new Info(b, Shape.STAGES, 2, 1 / 7.0, -1, 9, false, bonemeal);
            }
            if (b instanceof NetherWartBlock) {
                return new Info(b, Shape.STAGES, 3, 0.1, -1, 0, false, bonemeal);
            }
            if (b instanceof SweetBerryBushBlock) {
                return new Info(b, Shape.STAGES, 3, 0.2, -1, 9, false, bonemeal);
            }
            if (b instanceof CocoaBlock) {
                return new Info(b, Shape.STAGES, 2, 0.2, -1, 0, false, bonemeal);
            }
            if (b instanceof SugarCaneBlock || b instanceof CactusBlock) {
                return new Info(b, Shape.TALL, 16, 1.0, -1, 0, false, bonemeal);
            }
            if (b instanceof BambooStalkBlock) {
                return new Info(b, Shape.TALL, 1, 1 / 3.0, -1, 9, false, bonemeal);
            }
            if (b instanceof GrowingPlantHeadBlock head) {
                // Kelp, vines: the growth chance is read from the block's own field.
                double p = growProbability(head);
                return new Info(b, Shape.TALL, 1, p, -1, 0, false, bonemeal);
            }
        } catch (RuntimeException broken) {
            // Fall back to the generic age scan below.
        }
        // Other blocks with an integer "age" property: the stages are known,
        // the rates are not.
        BlockState defaultState = b.defaultBlockState();
        // Reached when no known type matches or a typed branch threw a RuntimeException.
        for (Property<?> property : defaultState.getProperties()) {
            if (property instanceof IntegerProperty ip && property.getName().equals("age")) {
                // Returns at the first "age" property whose highest value is above 0. The rates
                // are -1, so both tick methods return -1.
                int max = 0; for (Integer v : ip.getPossibleValues()) max = Math.max(max, v);
                if (max > 0) return new Info(b, Shape.STAGES, max, -1, -1, 0, false, bonemeal);
            }
        }
        // null means not a plant, so growth() makes no card for it.
        return null;
    }

    /** Reads the head's growth chance field up the class chain; 0.1 if none is found. */
    private static double growProbability(GrowingPlantHeadBlock head) {
        // Walks the superclasses, so a head subclass still finds a field that is declared higher
        // up.
        Class<?> c = head.getClass();
        while (c != null && c != Object.class) {
            try {
                Field field = c.getDeclaredField("growPerTickProbability");
                // Needed to read a non-public field.
                field.setAccessible(true);
                // A missing or unreadable field moves the search to the superclass; if no class
                // has it, the default 0.1 is used.
                return field.getDouble(head);
            } catch (ReflectiveOperationException | RuntimeException e) {
                c = c.getSuperclass();
            }
        }
        return 0.1;
    }

}
