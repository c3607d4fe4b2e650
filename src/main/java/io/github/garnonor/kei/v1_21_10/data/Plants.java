package io.github.garnonor.kei.v1_21_10.data;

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
 * How a plant block grows ({@link Info}), taken from known block classes
 * and, for any other block, from a generic {@code age} property.
 */
public final class Plants {
  public enum Shape {
    STAGES,
    TALL
  }

  /**
   * One growable plant. {@code ideal} and {@code dry} are per-tick growth
   * chances; zero or less means unknown.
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
      // A chance of zero or less yields -1 without calling Growth.ticks.
      return ideal <= 0 ? -1 : Growth.ticks(stages, ideal, randomTickSpeed);
    }

    public double dryTicks(int randomTickSpeed) {
      return dry <= 0 ? -1 : Growth.ticks(stages, dry, randomTickSpeed);
    }
  }

  private Plants() {}

  public static Info of(ItemStack stack) {
    return stack.getItem() instanceof BlockItem blockItem ? of(blockItem.getBlock()) : null;
  }

  public static Info of(Block block) {
    // This only checks the class; it does not check whether the block can be bonemealed in its
    // current state.
    boolean bonemeal = block instanceof BonemealableBlock;
    try {
      // The first matching branch wins, so class checks must stay in this order.
      if (block instanceof CropBlock crop) {
        // The number of stages is the crop's maximum age.
        int stages = crop.getMaxAge();
        // Beetroot and torchflower grow at two thirds of the usual rate
        double factor =
            block instanceof BeetrootBlock || block instanceof TorchflowerCropBlock
                ? 2 / 3.0
                : 1.0;
        return new Info(
            block,
            Shape.STAGES,
            stages,
            Growth.cropChance(10.0F) * factor,
            Growth.cropChance(4.0F) * factor,
            9,
            true,
            bonemeal);
      }
      if (block instanceof PitcherCropBlock) {
        return new Info(
            block, Shape.STAGES, 4, Growth.cropChance(10.0F), Growth.cropChance(4.0F), 9, true, bonemeal);
      }
      if (block instanceof StemBlock) {
        return new Info(
            block, Shape.STAGES, 7, Growth.cropChance(10.0F), Growth.cropChance(4.0F), 9, true, bonemeal);
      }
      // Saplings: 1/7 per tick
      if (block instanceof SaplingBlock) {
        return new Info(block, Shape.STAGES, 2, 1 / 7.0, -1, 9, false, bonemeal);
      }
      // Nether wart: 1/10 per tick, no light needed
      if (block instanceof NetherWartBlock) {
        return new Info(block, Shape.STAGES, 3, 0.1, -1, 0, false, bonemeal);
      }
      // Sweet berry bush: 1/5 per tick
      if (block instanceof SweetBerryBushBlock) {
        return new Info(block, Shape.STAGES, 3, 1 / 5.0, -1, 9, false, bonemeal);
      }
      // Cocoa: 1/5 per tick, no light needed
      if (block instanceof CocoaBlock) {
        return new Info(block, Shape.STAGES, 2, 1 / 5.0, -1, 0, false, bonemeal);
      }
      // Reeds and cactus: sixteen age steps per block of height
      if (block instanceof SugarCaneBlock || block instanceof CactusBlock) {
        // A per-tick chance of 1.0 across 16 stages means one block of height per 16 age steps.
        return new Info(block, Shape.TALL, 16, 1.0, -1, 0, false,
            bonemeal);
      }
      if (block instanceof BambooStalkBlock) {
        return new Info(
            block,
            Shape.TALL,
            1,
            1 / 3.0,
            -1,
            9,
            false,
            bonemeal);
      }
      if (block instanceof GrowingPlantHeadBlock head) {
        // Falls back to 0.1 when the field cannot be read.
        double p = growProbability(head);
        return new Info(block, Shape.TALL, 1, p, -1, 0, false, bonemeal);
      }
    } catch (RuntimeException ignored) {
    }
    // Any other block with an age property grows in stages at an unknown rate
    BlockState state = block.defaultBlockState();
    for (Property<?> property : state.getProperties()) {
      if (property instanceof IntegerProperty age && property.getName().equals("age")) {
        int max = 0;
        for (int value : age.getPossibleValues()) max = Math.max(max, value);
        // An age property whose only value is 0 gives no stages, so the block is not treated as a
        // plant.
        if (max > 0) {
          return new Info(block, Shape.STAGES, max, -1, -1, 0, false, bonemeal);
        }
      }
    }
    // Non-plant blocks give null, and growth() skips them.
    return null;
  }

  /**
   * Reads the head block's growth chance by reflection, searching up the
   * class hierarchy; 0.1 when the field cannot be read.
   */
  private static double growProbability(GrowingPlantHeadBlock head) {
    Class<?> c = head.getClass();
    while (c != null && c != Object.class) {
      try {
        // The field may be declared on a superclass, so the search walks upward; the first class
        // that declares it wins.
        Field field = c.getDeclaredField("growPerTickProbability");
        field.setAccessible(true);
        return field.getDouble(head);
      } catch (ReflectiveOperationException | RuntimeException ignored) {
        c = c.getSuperclass();
      }
    }
    return 0.1;
  }

}
