/*
 * Derives growth facts for an item's block. It tests the block against known plant classes in a
 * fixed order and returns an Info with the stage count, per-tick chances, a light value and
 * farmland and bonemeal flags. If no class matches, it falls back to any integer "age" property.
 * Info turns the chances into tick estimates through Growth.ticks, returning -1 when a chance is
 * unknown.
 */
package io.github.garnonor.kei.v1_21_4.data;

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

/** Reads "crop/tree/attachment" facts from block classes for growth-time cards. */
public final class Plants {
    public enum Shape {
        /** Growth stages 0..N (sapling, wheat, nether wart, ...). */
        STAGES,
        /** Plants that grow taller block by block (cactus, sugar cane, bamboo, ...). */
        TALL
    }

    /**
     * ideal and dry are per-tick growth chances; a value of 0 or below means unknown. Only
     * crop-like shapes set a dry chance.
     */
    public record Info(
            Block block,
            Shape shape,
            int stages,
            double ideal,
            double dry,
            int light,
            boolean farmland,
            boolean bonemeal) {

        public double idealTicks(int randomTickSpeed) {
            // A chance of 0 or below yields -1 instead of calling Growth.ticks.
            return ideal <= 0 ? -1 : Growth.ticks(stages, ideal, randomTickSpeed);
        }

        public double dryTicks(int randomTickSpeed) {
            return dry <= 0 ? -1 : Growth.ticks(stages, dry, randomTickSpeed);
        }
    }

    private Plants() {}

    public static Info of(ItemStack stack) {
        // Only block items can have growth info; any other item gives null.
        return stack.getItem() instanceof BlockItem blockItem ? of(blockItem.getBlock()) : null;
    }

    public static Info of(Block block) {
        boolean bonemeal = block instanceof BonemealableBlock;
        try {
            // The order matters: a class that extends CropBlock is caught here before the later
            // checks.
            if (block instanceof CropBlock crop) {
                // The maximum age is used as the stage count.
                int stages = crop.getMaxAge();
                // beetroot and torchflower grow 2/3 of the time
                double factor = (block instanceof BeetrootBlock) || (block instanceof TorchflowerCropBlock)
                        ? 2.0 / 3.0 : 1.0;
                // Both chances scale by the same factor. For beetroot the ideal chance is
                // cropChance(10) × 2/3 and the dry chance cropChance(4) × 2/3.
                return new Info(block, Shape.STAGES, stages,
                        Growth.cropChance(10.0F) * factor, Growth.cropChance(4.0F) * factor, 9, true, bonemeal);
            }
            if (block instanceof PitcherCropBlock) {
                return new Info(block, Shape.STAGES, 4, Growth.cropChance(10.0F), Growth.cropChance(4.0F), 9, true, bonemeal);
            }
            if (block instanceof StemBlock) {
                return new Info(block, Shape.STAGES, 7, Growth.cropChance(10.0F), Growth.cropChance(4.0F), 9, true, bonemeal);
            }
            if (block instanceof SaplingBlock) {
                // Saplings have no dry chance, so dryTicks returns -1 for them.
                return new Info(block, Shape.STAGES, 2, 1.0 / 7.0, -1, 9, false, bonemeal);
            }
            if (block instanceof NetherWartBlock) {
                return new Info(block, Shape.STAGES, 3, 0.10, -1, 0, false, bonemeal);
            }
            if (block instanceof SweetBerryBushBlock) {
                return new Info(block, Shape.STAGES, 3, 0.20, -1, 9, false, bonemeal);
            }
            if (block instanceof CocoaBlock) {
                return new Info(block, Shape.STAGES, 2, 0.20, -1, 0, false, bonemeal);
            }
            if (block instanceof SugarCaneBlock || block instanceof CactusBlock) {
                // Both use a fixed 16 stages and a per-tick chance of 1.0 as the input to
                // Growth.ticks.
                return new Info(block, Shape.TALL, 16, 1.0, -1, 0, false, bonemeal);
            }
            if (block instanceof BambooStalkBlock) {
                return new Info(block, Shape.TALL, 1, 1.0 / 3.0, -1, 9, false, bonemeal);
            }
            if (block instanceof GrowingPlantHeadBlock head) {
                // Read from the block instance, so each vine type can have its own chance.
                double p = growProbability(head);
                return new Info(block, Shape.TALL, 1, p, -1, 0, false, bonemeal);
            }
        } catch (RuntimeException ignored) {
            // foreign subclass with a hostile API - fall through to the 'age' check
        }

        // generic fallback: an integer 'age' property
        BlockState state = block.defaultBlockState();
        // The fallback needs an IntegerProperty named exactly "age" with a maximum above 0. Both
        // chances are -1, so both tick estimates come out as -1.
        for (Property<?> property : state.getProperties()) {
            if (property instanceof IntegerProperty age && property.getName().equals("age")) {
                int max = 0;
                for (Integer value : age.getPossibleValues()) {
                    max = Math.max(max, value);
                }
                if (max > 0) {
                    return new Info(block, Shape.STAGES, max, -1, -1, 0, false, bonemeal);
                }
            }
        }
        return null;
    }

    private static double growProbability(GrowingPlantHeadBlock head) {
        // the field has no accessor - read it reflectively, walking up the class chain
        Class<?> c = head.getClass();
        // The field may be declared on a superclass of a modded subclass, so each class up to
        // Object is tried in turn.
        while (c != null && c != Object.class) {
            try {
                Field field = c.getDeclaredField("growPerTickProbability");
                field.setAccessible(true);
                return field.getDouble(head);
            } catch (ReflectiveOperationException | RuntimeException ignored) {
                c = c.getSuperclass();
            }
        }
        // Used when no class in the chain declares a readable field.
        return 0.10;
    }
}
